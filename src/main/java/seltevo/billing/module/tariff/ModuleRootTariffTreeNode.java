package seltevo.billing.module.tariff;

/**
   Базовый узел дерева услуги.
   Отвечает за хранение данных модуля, так-же позволяет задать
   заголовок модуля.
*/
public interface ModuleRootTariffTreeNode extends TariffTreeNode 
{
  /**
   * Implementations receive the module title through this call.
   */
  public void setModuleTitle(String moduleTitle);
}
