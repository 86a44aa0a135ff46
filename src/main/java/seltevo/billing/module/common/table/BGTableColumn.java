/*
 * Carries one column's title and its min, preferred and max widths as read by BGTable.setHeader,
 * which passes them on to setColumnProperties. The array is kept by reference, and getColumnWidth
 * answers -1 for an index past its end.
 */
package seltevo.billing.module.common.table;

public class BGTableColumn {
  private String title = null;
  private int[] widthColumn = new int[3];
  private boolean resizingColumn = false;

  public BGTableColumn(String title, int[] widthColumn){
    this(title, widthColumn, false);
  }

  public BGTableColumn(String title, int[] widthColumn, boolean resizingColumn){
    this.title = title;
    this.widthColumn = widthColumn;
    this.resizingColumn = resizingColumn;
  }

  public String getHeaderTitle(){
    return title;
  }

  public int[] getColumnsWidth(){
    return widthColumn;
  }

  public int getColumnWidth(int index){
    return (index >= widthColumn.length) ? -1 : widthColumn[index];
  }

  public boolean isResizingColumn(){
    return resizingColumn;
  }
}
