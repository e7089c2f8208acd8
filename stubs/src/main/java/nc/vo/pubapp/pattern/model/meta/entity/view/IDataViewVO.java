// Stand-in for the host platform's view VO contract: a VO whose attributes are read from several
// joined tables, described by its metadata.
package nc.vo.pubapp.pattern.model.meta.entity.view;

public interface IDataViewVO {

  DataViewMeta getViewMeta();
}
