/*
 * Checks the parameter sub panel of a contract and its editors for address, e-mail and service
 * persons. Before each test, contract() saves one parameter of each pt from 1 to 4, two groups, a
 * firm and a contract in the group of all four. It then opens the contract and takes the sub panel
 * from the right side of the header's split pane. Each test reads back what the panel saved in the
 * contract_params and contracts tables of the StandIn store, using the ids made for that test.
 */
package seltevo.billing.module.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.swing.ListModel;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

import seltevo.billing.StandIn;
import seltevo.billing.common.CommonUtils;
import seltevo.billing.module.common.ListItem;
import seltevo.billing.module.common.ModTreeNode;
import standin.Store;

/** The parameters of a contract: person type, firm, parameter group and each kind of parameter. */
public class ContractParametersTest {

    /**
     * Ids of the rows made in contract(); group is the group that holds only the text parameter.
     */
    int text, address, email, service, firm, group, cid;
    ContractSubPanel_Parameters panel;

    @Before
    public void contract() throws Exception {
        Store.Table defs = Card.table("contract_parameters");
        text = defs.save(0, Store.row("title", "Фамилия", "pt", "1"));
        address = defs.save(0, Store.row("title", "Адрес", "pt", "2"));
        email = defs.save(0, Store.row("title", "Почта", "pt", "3"));
        service = defs.save(0, Store.row("title", "Обслуживание", "pt", "4"));
        // This local group holds all four parameters and is only given to the contract, while the
        // field keeps the other group.
        int group = Card.table("contract_param_groups").save(0, Store.row("title", "Все четыре",
            "pids", text + "," + address + "," + email + "," + service));
        firm = Card.table("firms").save(0, Store.row("title", "ООО Ромашка"));
        this.group = Card.table("contract_param_groups").save(0, Store.row("title", "Только фамилия", "pids", String.valueOf(text)));
        // The contract starts in the group of all four, so the table first shows four rows.
        cid = Card.contract("pgid", String.valueOf(group));
        ContractPanel_Parameters card = (ContractPanel_Parameters) Card.open(cid).tabbedPane.getComponentAt(0);
        panel = (ContractSubPanel_Parameters) card.jSplitPane.getRightComponent();
    }

    @Test
    public void personTypeFirmGroupAndText() throws Exception {
        assertEquals(4, panel.tableContractParameters.getRowCount());

        // jtbPr switches the person type, stored as fc "1".
        panel.jtbPr.doClick();
        Card.choose(panel.firms, firm);
        // Choosing the one-parameter group shrinks the table to its single row.
        Card.choose(panel.groups, group);
        Map<String, String> contract = Card.contract(cid);
        assertEquals("1", contract.get("fc"));
        assertEquals(String.valueOf(firm), contract.get("pfid"));
        assertEquals(1, panel.tableContractParameters.getRowCount());

        // A value set in the table is saved to contract_params at once.
        panel.tableContractParameters.setValueAt("Петров", 0, 1);
        assertEquals("Петров", panel.tableContractParameters.getValueAt(0, 1));
        assertEquals("Петров", Card.table("contract_params").first("cid", String.valueOf(cid)).get("value"));

        // A refused value is not kept in the table: the saved one is shown again.
        Card.table("contract_parameters").get(text).put("pt", "5");
        // With pt changed to 5 the save is refused with a message that blocks, so it runs on a
        // task.
        FutureTask<Void> t = StandIn.start(() -> panel.tableContractParameters.setValueAt("Сидоров", 0, 1));
        assertEquals("Параметр договора не найден", StandIn.close());
        t.get();
        assertEquals("Петров", panel.tableContractParameters.getValueAt(0, 1));
        // pt goes back to 1 so later tests find the text parameter as before.
        Card.table("contract_parameters").get(text).put("pt", "1");
    }

    @Test
    public void addressWithHouseLookup() throws Exception {
        int city = Card.table("cities").save(0, Store.row("title", "Тверь"));
        int street = Card.table("streets").save(0, Store.row("title", "ул. Садовая"));
        int area = Card.table("areas").save(0, Store.row("title", "Заречный"));
        // The directory house joins the city, street and area by id, with the postal index.
        Card.table("houses").save(0, Store.row("cityid", String.valueOf(city), "streetid", String.valueOf(street),
            "areaid", String.valueOf(area), "house", "7", "frac", "", "box_index", "170001"));
        AddressEditor editor = panel.addressEditor;
        editor.setID(String.valueOf(address));
        editor.setData();
        // City and street are picked by id, and the house number is what is looked up.
        Card.choose(editor.city, city);
        Card.choose(editor.street, street);

        // A house not in the directory is refused and nothing is saved.
        editor.house.setText("8");
        // The refusal shows its message twice, and both are closed before the join.
        FutureTask<Void> t = StandIn.start(editor::updateData);
        assertEquals("Такого дома нет в справочнике", StandIn.close());
        assertEquals("Такого дома нет в справочнике", StandIn.close());
        t.get();
        assertTrue(Card.table("contract_params").where("cid", String.valueOf(cid)).isEmpty());

        editor.house.setText("7");
        editor.flat.setText("12");
        // House 7 is found, and its area fills the area field.
        assertTrue(editor.updateData());
        assertEquals("Заречный", editor.area.getText());
        Map<String, String> value = Card.table("contract_params").first("cid", String.valueOf(cid));
        // The value joins index, city, area, street, house and flat with labels, and leaves empty
        // parts blank.
        assertEquals("170001, Тверь, Заречный, , ул. Садовая, д. 7, др. , подъезд , этаж , кв. 12", value.get("value"));
        // Reloading parses the saved value back into the index and flat fields.
        editor.setData();
        assertEquals("170001", editor.index.getText());
        assertEquals("12", editor.flat.getText());
    }

    @Test
    public void emailWithMailingListsAndServicePerson() throws Exception {
        // The folder has parent 0 and type 2, and the list under it has type 0.
        int folder = Card.table("mail_lists").save(0, Store.row("parent", "0", "title", "Рассылки", "type", "2"));
        int list = Card.table("mail_lists").save(0, Store.row("parent", String.valueOf(folder), "title", "Акции", "type", "0"));
        EmailEditor mail = panel.emailEditor;
        // setTree builds the nodes that the mail map holds by id; it comes before setID and
        // setData.
        mail.setTree();
        mail.setID(String.valueOf(email));
        mail.setData();
        mail.email.setText("petrov@example.com");
        // A release on a row ticks that row, whatever the tree's selection.
        Rectangle r = mail.infoTree.getPathBounds(new TreePath(((ModTreeNode) mail.mail.get(list)).getPath()));
        mail.infoTree.clearSelection();
        mail.infoTree.dispatchEvent(new MouseEvent(mail.infoTree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + r.width / 2, r.y + r.height / 2, 1, false));
        assertTrue(((ModTreeNode) mail.mail.get(list)).isSel());
        assertTrue(mail.updateData());
        mail.setData();
        assertEquals("petrov@example.com", mail.email.getText());
        assertTrue(((ModTreeNode) mail.mail.get(list)).isSel());
        // After the reload the folder is ticked along with its ticked list.
        assertTrue(((ModTreeNode) mail.mail.get(folder)).isSel());

        // The address value lets the service editor list one address for the person.
        Card.table("contract_params").save(0, Store.row("cid", String.valueOf(cid), "pid", String.valueOf(address), "value", "Садовая 7"));
        ServiceEditor persons = panel.serviceEditor;
        persons.setID(String.valueOf(service));
        persons.setData();
        persons.serviceList.setSelectedIndex(0);
        ListModel addresses = persons.addressPanel.getList().getModel();
        assertEquals(1, addresses.getSize());
        ((ListItem) addresses.getElementAt(0)).setSelected(true);
        // The "itemChange" event tells the editor that the address tick changed.
        persons.addressPanel_propertyChange(new PropertyChangeEvent(this, "itemChange", null, null));
        assertTrue(persons.updateData());
        panel.setData();
        // Row 3 is the service parameter, shown with the title of the chosen person.
        assertEquals("Администратор", panel.tableContractParameters.getValueAt(3, 1));
        // The address row now has a sid of its own in place of "0".
        assertFalse("0".equals(Card.table("contract_params").first("value", "Садовая 7").get("sid")));

        // An address without a person (no sid) is listed as free.
        persons.setDocument(CommonUtils.parseDoc("<data status=\"ok\"><serviceList><item id=\"1\" title=\"Администратор\"/></serviceList>"
            + "<parameterList><item id=\"" + address + "\" title=\"Адрес\"/></parameterList></data>"));
        persons.serviceList.setSelectedIndex(0);
        // The address still appears in the list as a free address.
        assertEquals(1, persons.addressPanel.getList().getModel().getSize());
    }
}
