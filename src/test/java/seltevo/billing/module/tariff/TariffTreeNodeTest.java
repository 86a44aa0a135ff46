/*
 * Tests tariff tree nodes built from the configs of two tariff modules. It covers how a node reads
 * its data string into key/value pairs and the label each kind then shows, and how editors write
 * their inputs back as pairs. It also checks which node class the config names for a kind, and
 * that a failed config request is asked again. Before each test, configs() loads fresh dialup and
 * phone configs. node() then builds a node by creating it, giving it a directory manager, calling
 * init and setting its data, and label() reads the text of its view as a JLabel.
 */
package seltevo.billing.module.tariff;

import seltevo.billing.StandIn;
import static seltevo.billing.StandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static seltevo.billing.module.tariff.TariffFixture.*;

import java.awt.Container;
import java.util.concurrent.FutureTask;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import seltevo.billing.module.admin.DBInfo;
import seltevo.billing.module.common.BGComboBox;
import seltevo.billing.module.common.BGControlPanel_07;
import seltevo.billing.module.common.FloatTextField;
import seltevo.billing.module.common.IntTextField;
import seltevo.billing.module.common.SetupData;
import seltevo.billing.module.common.TransferData;
import standin.Refusal;
import standin.TariffActions;

/** The data strings of the node kinds: key&value pairs joined by %, and the label each kind shows. */
public class TariffTreeNodeTest {

    SetupData setup;
    ModuleTariffConfig dialup, phone;

    @Before
    public void configs() throws Exception {
        setup = setup();
        // The setup's "dbActive" entry must be a DBInfo, since its TransferData and the setup
        // together select the TreesManager.
        TreesManager trees = TreesManager.getTreesManager(((DBInfo) setup.get("dbActive")).getTransferData(), setup);
        dialup = trees.getConfig("dialup");
        phone = trees.getConfig("phone");
    }

    DefaultTariffTreeNode node(ModuleTariffConfig config, String type, String data) {
        DefaultTariffTreeNode node = (DefaultTariffTreeNode) config.createNodeByType(type);
        node.setDirManager(new DirectoriesManager(setup, config, 0));
        node.init(1, 1, type, null, config, null, null);
        node.setData(data);
        return node;
    }

    static String label(TariffTreeNode node) {
        return ((JLabel) node.getView()).getText();
    }

    @Test
    public void dataStringsRead() {
        // Pairs are split on % and key from value on &, so "b" with no & and "c&2&3" with two are
        // dropped, leaving only a=1.
        assertEquals("{a=1}", node(dialup, "catalog", "a&1%b%c&2&3").getDataInHash().toString());
        assertEquals("1.5 за 60 минут", label(node(dialup, "cost", "cost&1.5%col&60%type&5")));
        assertEquals("100 MB", label(node(dialup, "range", "col&100%type&2")));
        assertEquals("Период: 01.01.2020", label(node(dialup, "period", "date1&01.01.2020")));
        // With only date2 set, the start date is empty, which leaves two spaces before the dash.
        assertEquals("Период:  - 31.12.2020", label(node(dialup, "period", "date2&31.12.2020")));
        assertEquals("Исходящие звонки Входящие звонки Не определено", label(node(phone, "call_type", "1")) + " "
            + label(node(phone, "call_type", "2")) + " " + label(node(phone, "call_type", "x")));
        assertEquals("Часы: 0 - 7, 20 - 23", label(node(phone, "time_of_day", "15728895")));
        // Prefixes are joined by ", " and the label turns into HTML with a line break after the
        // third one.
        assertEquals("<html>4950000000000000000000, 4990000000000000000000, 8120000000, <br>813",
            label(node(phone, "prefix", "4950000000000000000000,4990000000000000000000,8120000000,813")));
    }

    @Test
    public void editorsWritePairs() {
        DefaultTariffTreeNode cost = node(dialup, "cost", "");
        Container editor = (Container) cost.getEditor();
        find(editor, FloatTextField.class, null).setText("2.5");
        find(editor, IntTextField.class, null).setText("30");
        find(editor, BGComboBox.class, null).setSelectedIndex(2);
        cost.serializeData();
        // Copying into a TreeMap sorts the keys, so the string compared does not depend on hash
        // order; combo index 2 is stored as type=2.
        assertEquals("{col=30, cost=2.5, type=2}", new java.util.TreeMap(cost.getDataInHash()).toString());

        DefaultTariffTreeNode period = node(dialup, "period", "");
        BGControlPanel_07 dates = find((Container) period.getEditor(), BGControlPanel_07.class, null);
        dates.setDateString1("01.02.2020");
        dates.setDateString2("");
        period.serializeData();
        // An empty second date writes no date2 key at all rather than an empty value.
        assertEquals("{date1=01.02.2020}", new java.util.TreeMap(period.getDataInHash()).toString());

        DefaultTariffTreeNode prefixCost = node(phone, "prefix_cost", "");
        find((Container) prefixCost.getEditor(), JTextField.class, null).setText("8495");
        prefixCost.serializeData();
        // No cost was typed, so the cost part of the label shows as ".0".
        assertEquals("[8495] = .0", label(prefixCost));
        // Separators typed into a value stay in it when the data is read back.
        find((Container) prefixCost.getEditor(), JTextField.class, null).setText("84%95&1\\p");
        prefixCost.serializeData();
        // A new node is built from getData(), so the label comes from parsing the written string
        // rather than from the editor's fields.
        assertEquals("[84%95&1\\p] = .0", label(node(phone, "prefix_cost", prefixCost.getData())));
    }

    /** The config names each node kind's class in attribute "class". */
    @Test
    public void nodeClassesFromConfig() {
        assertEquals(ServiceCostTariffTreeNode.class, dialup.createNodeByType("cost").getClass());
        assertEquals(PrefixCostTariffTreeNode.class, phone.createNodeByType("prefix_cost").getClass());
    }

    /** A config request that fails is shown and asked again next time, not kept as "no config". */
    @Test
    public void configAskedAgainAfterAFailure() throws Exception {
        // A connection of its own, so that its manager has nothing cached yet.
        DBInfo db = new DBInfo("again", StandIn.url() + "?again", "", "");
        TransferData td = db.getTransferData();
        td.setUser("admin", "admin1");
        SetupData again = StandIn.setup();
        again.put("dbActive", db);
        StandIn.server().on("tariff", "GetModuleTariffConfig", c -> { throw new Refusal("Сервер занят"); });
        // The lookup runs on another thread and must yield null while the server refuses; close()
        // returns the message shown to the user.
        FutureTask<Void> first = StandIn.start(() -> assertNull(TreesManager.getTreesManager(td, again).getConfig("dialup")));
        assertEquals("Сервер занят", StandIn.close());
        // get() rethrows any assertion failure raised on the other thread.
        first.get();
        // Once the tariff actions are registered, the config request succeeds, so the same
        // connection must fetch it anew rather than return the earlier null.
        TariffActions.register(StandIn.server());
        assertEquals(ServiceCostTariffTreeNode.class, TreesManager.getTreesManager(td, again).getConfig("dialup").createNodeByType("cost").getClass());
    }
}
