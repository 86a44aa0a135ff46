/*
 * Drives ServiceConfigModule, the panel that keeps named versions of a module's configuration text
 * in the module_configs table of the StandIn server store. openModule builds the ServiceConfig tab
 * for module 1 and takes the panel at tab 0; save fills in the title and text and presses save.
 * Table rows hold the id in column 0, an active-version BGRadio in column 1 and the title in
 * column 3, with the newest version in row 0. Calls that raise a dialog run through StandIn.start
 * while the test answers or closes the dialog.
 */
package seltevo.billing.module.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;

import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.module.common.table.BGRadio;
import standin.Store;

public class ServiceConfigModuleTest {

    /** The configuration tab of module 1 as ActionServiceConfigBase opens it. */
    static ServiceConfigModule openModule() throws Exception {
        ServiceConfig tab = new ServiceConfig(null, StandIn.setup(), 1, "seltevo.billing.module.services.setup");
        // Tab 1 is expected to hold the data sources, and tab 0 the module's configuration panel.
        assertEquals("Источники данных", tab.jTabbedPane.getTitleAt(1));
        return (ServiceConfigModule) tab.jTabbedPane.getComponentAt(0);
    }

    static void save(ServiceConfigModule panel, String title, String text) {
        panel.configTitle.setText(title);
        panel.configData.setText(text);
        panel.saveConfigButton_actionPerformed(null);
    }

    @Test
    public void versionsCreatedOpenedEditedActivatedDeleted() throws Exception {
        ServiceConfigModule panel = openModule();
        // newConfigButton is pressed before each save so that each save makes a version of its
        // own.
        panel.newConfigButton_actionPerformed(null);
        save(panel, "основной", "nas.1.host=localhost\nnas.1.secret=abc");
        panel.newConfigButton_actionPerformed(null);
        save(panel, "запасной", "a=1");
        assertEquals("запасной", panel.bGTable1.getValueAt(0, 3));

        // Row 1 holds the older version, основной.
        panel.bGTable1.setRowSelectionInterval(1, 1);
        panel.openConfigButton_actionPerformed(null);
        assertEquals("основной", panel.configTitle.getText());
        // The loaded text gains a line break after its last line.
        assertEquals("nas.1.host=localhost\nnas.1.secret=abc\n", panel.configData.getText());
        // Saving an opened version updates it in place: after the reload it is still in row 1, now
        // with the new title.
        save(panel, "основной 2", panel.configData.getText() + "nas.2.host=localhost");
        panel.bGTable1.setRowSelectionInterval(1, 1);
        panel.setConfigButton_actionPerformed(null);

        // setData reloads the table from the store, so the checks below see the saved state.
        panel.setData();
        assertEquals("основной 2", panel.bGTable1.getValueAt(1, 3));
        assertTrue(((BGRadio) panel.bGTable1.getValueAt(1, 1)).isSelected());
        assertFalse(((BGRadio) panel.bGTable1.getValueAt(0, 1)).isSelected());
        // The id of row 0 is kept so the test can check that the deleted row is gone from the
        // store.
        String id = (String) panel.bGTable1.getValueAt(0, 0);
        assertEquals("nas.1.host=localhost\nnas.1.secret=abc\nnas.2.host=localhost",
            StandIn.server().store.table("module_configs").get(panel.bGTable1.getValueAt(1, 0).toString()).get("text"));

        int rows = panel.bGTable1.getRowCount();
        panel.bGTable1.setRowSelectionInterval(0, 0);
        java.util.concurrent.FutureTask<Void> delete = StandIn.start(() -> panel.deleteConfigButton_actionPerformed(null));
        assertEquals("Удалить конфиг?", StandIn.answer(JOptionPane.YES_OPTION));
        delete.get();
        assertEquals(rows - 1, panel.bGTable1.getRowCount());
        assertEquals(null, StandIn.server().store.table("module_configs").get(id));
    }

    @Test
    public void kernelConfigurationIsAskedForInTheModuleSetAndKeptApart() throws Exception {
        ServiceConfigModule kernel = new ServiceConfigModule();
        // With module id 0 and setModule("config"), only rows whose mid is 0 may be listed, and
        // saved rows get mid 0.
        kernel.init((javax.swing.JFrame) null, StandIn.setup(), 0);
        kernel.setModule("config");
        kernel.newConfigButton_actionPerformed(null);
        save(kernel, "ядро", "acct.interval=60");
        kernel.setData();
        Store.Table configs = StandIn.server().store.table("module_configs");
        assertEquals(configs.where("mid", "0").size(), kernel.bGTable1.getRowCount());
        assertEquals("0", configs.get(kernel.bGTable1.getValueAt(0, 0).toString()).get("mid"));
    }

    @Test
    public void versionDeletedMeanwhileIsRefusedOnOpen() throws Exception {
        ServiceConfigModule panel = openModule();
        panel.newConfigButton_actionPerformed(null);
        save(panel, "временный", "x=1");
        panel.bGTable1.setRowSelectionInterval(0, 0);
        // The row is removed from the store behind the panel, so opening it finds nothing and
        // shows a message.
        StandIn.server().store.table("module_configs").delete(Integer.parseInt((String) panel.bGTable1.getValueAt(0, 0)));
        java.util.concurrent.FutureTask<Void> open = StandIn.start(() -> panel.openConfigButton_actionPerformed(null));
        assertEquals("Конфигурация не найдена", StandIn.close());
        open.get();
        // After the refusal the panel is back in the state where a new version can be started.
        assertTrue(panel.newConfigButton.isEnabled());
    }
}
