package seltevo.billing.module.tariff;

import java.awt.Component;

/**
 * Root of a module's subtree in the tariff tree: a catalog labelled with the module title. The
 * module tariff config names it as the class of its root type.
 */
public class ModuleTariffTreeNode extends CatalogTariffTreeNode implements ModuleRootTariffTreeNode
{
  private String moduleTitle = "";

  public void setModuleTitle(String moduleTitle)
  {
    this.moduleTitle = moduleTitle;
  }

  public Component getView()
  {
    // The label is refreshed on every call, so a title set later still shows. It stays empty until
    // set.
    view.setText(moduleTitle);
    return view;
  }
}
