/*
 * Holds one group of profile fields: a form type, a toolbar title, a completion percentage and the
 * ViewProfilField list. It is Serializable. The field list starts as an empty ArrayList, so
 * getFieldList is non-null until a setter stores null.
 */
package apps.android.ctk.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewProfilGroup implements Serializable {
  
  private String formType;
  
  private String toolBarTitle;
  
  //Az adott csoport teljesítettsége %-ban
  private int fieldPercent = 0;
  
  private List<ViewProfilField> fieldList = new ArrayList<>();

  public String getToolBarTitle() {
    return toolBarTitle;
  }
  
  public void setToolBarTitle(String toolBarTitle) {
    this.toolBarTitle = toolBarTitle;
  }
  
  public String getFormType() {
    return formType;
  }
  
  public void setFormType(String formType) {
    this.formType = formType;
  }
  
  public List<ViewProfilField> getFieldList() {
    return fieldList;
  }
  
  public void setFieldList(List<ViewProfilField> fieldList) {
    this.fieldList = fieldList;
  }
  
  public int getFieldPercent() {
    return fieldPercent;
  }
  
  /**
   * The value is stored as given; nothing clamps it to the range 0 to 100.
   */
  public void setFieldPercent(int fieldPercent) {
    this.fieldPercent = fieldPercent;
  }
}
