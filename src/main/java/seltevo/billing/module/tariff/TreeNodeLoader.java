/*
 * Loads the whole subtree of a tariff tree node on a background thread, which the constructor
 * starts at once, so creating the object is enough to begin loading.
 */
package seltevo.billing.module.tariff;

import java.util.Vector;

/**
 * класс для отложенной загрузки потомков
 * в узел дерева
 */
public class TreeNodeLoader extends Thread
{
  private TariffTreeNode _forLoad;
  private TariffTree _tree;
  
  public TreeNodeLoader(TariffTreeNode node, TariffTree tree)
  {
    _forLoad = node;
    _tree = tree;
    start();
  }
  
  public void run()
  {
    loadNode(_forLoad);
  }
  
  /**
   * Depth first: each node loads its own children, then each child is loaded in turn the same way.
   */
  private void loadNode(TariffTreeNode context)
  {
    context.loadChilds();
    Vector childs = context.getChilds();
    int size = childs.size();
	  for(int i=0;i<size;i++)
	  {
	    TariffTreeNode node = (TariffTreeNode)childs.get(i);
	    loadNode(node);
	  }    
  }
}
