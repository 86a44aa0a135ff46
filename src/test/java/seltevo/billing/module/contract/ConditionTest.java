package seltevo.billing.module.contract;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time condition of the contract package: its masks and its copy. */
public class ConditionTest {

    @Test
    public void cloneHasItsOwnMasks() {
        // 768 sets bits 8 and 9, shown as hours 8,9. 96 sets bits 5 and 6 and 2048 sets bit 11;
        // these masks print one-based as 6,7 and 12.
        Condition condition = new Condition(768, 96, 1, 2048);
        Condition copy = (Condition) condition.clone();
        // A change to the copy's mask must not reach the original.
        copy.getValues()[0] = 1;
        assertEquals(768, condition.getValues()[0]);
        assertEquals("час => ( 8,9 ); день недели => ( 6,7 ); день месяца => ( 1 ); месяц => ( 12 )", condition.toString());
    }
}
