// Stand-in for the host platform's parameter types of a prepared batch.
package nc.vo.pub;

public enum JavaType {
  String, UFDouble, Integer
}
