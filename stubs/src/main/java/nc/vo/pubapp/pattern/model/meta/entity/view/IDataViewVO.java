// Stand-in for the host platform's view VO contract.
package nc.vo.pubapp.pattern.model.meta.entity.view;

// A VO whose attributes are read from several joined tables, described by its metadata.
public interface IDataViewVO {

  DataViewMeta getViewMeta();
}
