// Stand-in for the host platform's date type; its text form yyyy-MM-dd is how dates are stored.
package nc.vo.pub.lang;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public final class UFDate implements Comparable<UFDate>, Serializable {

  private static final long serialVersionUID = 1L;

  private final LocalDate date;

  public UFDate() {
    this(LocalDate.now());
  }

  /** Takes "yyyy-MM-dd", with or without a time part after it. */
  public UFDate(String s) {
    this(LocalDate.parse(s.trim().length() > 10 ? s.trim().substring(0, 10) : s.trim()));
  }

  public UFDate(java.util.Date d) {
    this(new java.sql.Date(d.getTime()).toLocalDate());
  }

  private UFDate(LocalDate date) {
    this.date = date;
  }

  public static UFDate getDate(String s) {
    return new UFDate(s);
  }

  /** The date itself: the host's date-time types answer their date part here. */
  public UFDate getDate() {
    return this;
  }

  public int getYear() {
    return this.date.getYear();
  }

  public String getStrMonth() {
    return String.format("%02d", this.date.getMonthValue());
  }

  /** Days from this date to the given one (negative when it lies before). */
  public int getDaysAfter(UFDate other) {
    return (int) ChronoUnit.DAYS.between(this.date, other.date);
  }

  public boolean before(UFDate other) {
    return this.date.isBefore(other.date);
  }

  public boolean after(UFDate other) {
    return this.date.isAfter(other.date);
  }

  @Override
  public int compareTo(UFDate o) {
    return this.date.compareTo(o.date);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UFDate && ((UFDate) o).date.equals(this.date);
  }

  @Override
  public int hashCode() {
    return this.date.hashCode();
  }

  @Override
  public String toString() {
    return this.date.toString();
  }
}
