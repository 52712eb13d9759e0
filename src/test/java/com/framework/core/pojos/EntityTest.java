/*
 * Checks the check-state links between a parsed ValueGroupInfo and its ValueChildInfo children,
 * and that a child survives Java serialization and can be linked to a new group. Toggling a child
 * updates its group, and toggling the group sets both children to the group's new state.
 */
package com.framework.core.pojos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.framework.core.utils.JsonUtils;
import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Entity as the EIR beans use it: parsed by JsonUtils, checks synced via Observable, sent as a Serializable extra. */
public class EntityTest {

    @Test
    public void parsedGroupAndChildrenKeepTheirCheckStatesInStep() {
        ValueGroupInfo group = JsonUtils.fromJson("{\"id\":\"g1\",\"children\":"
                + "[{\"containerNo\":\"ABCU1234567\"},{\"containerNo\":\"ABCU7654321\"}]}", ValueGroupInfo.class);
        ValueChildInfo first = group.children.get(0);
        ValueChildInfo second = group.children.get(1);

        first.changeChecked();
        assertTrue("a checked child checks its group", group.isChecked);

        // The group is checked at this point, so its first toggle clears it and both children.
        group.changeChecked();
        assertFalse(group.isChecked);
        assertFalse(first.isChecked);
        assertFalse(second.isChecked);
        group.changeChecked();
        assertTrue(first.isChecked && second.isChecked);
    }

    @Test
    public void childTravelsAsSerializableAndStillNotifies() throws Exception {
        ValueGroupInfo group = JsonUtils.fromJson("{\"children\":[{\"containerNo\":\"ABCU1234567\","
                + "\"emptyReturnTime\":1600000000000}]}", ValueGroupInfo.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(group.children.get(0));
        ValueChildInfo copy = (ValueChildInfo) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("ABCU1234567", copy.containerNo);
        assertEquals(1600000000000L, copy.emptyReturnTime);

        ValueGroupInfo other = new ValueGroupInfo();
        // After deserialization the copy is linked to a new group through setChildren, and a
        // toggle on the copy still reaches that group.
        other.setChildren(new java.util.ArrayList<ValueChildInfo>(java.util.Collections.singletonList(copy)));
        copy.changeChecked();
        assertTrue(other.isChecked);
    }
}
