/*
 * Checks that the serde writes a Clojure map as transit JSON text and reads it back to an equal
 * value, and that null passes through both ways.
 */
package vallarel.kafka.serdes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import clojure.lang.RT;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class transitTest {
    @Test
    public void roundTripsAMapAsTransitJson() {
        transit serde = new transit();
        serde.configure(Collections.emptyMap(), false);
        Object value = RT.readString("{:a 1}");
        byte[] bytes = (byte[]) serde.serializer().serialize("topic", value);
        // The map becomes a JSON array led by the map marker "^ ", with keyword :a written as the
        // tagged string "~:a".
        assertEquals("[\"^ \",\"~:a\",1]", new String(bytes, StandardCharsets.UTF_8));
        // Clojure maps compare by value, so a freshly read map equals the original.
        assertEquals(value, serde.deserializer().deserialize("topic", bytes));
        serde.close();
    }

    @Test
    public void nilStaysNilBothWays() {
        transit serde = new transit();
        // No configure call precedes these null checks.
        assertNull(serde.serializer().serialize("topic", null));
        assertNull(serde.deserializer().deserialize("topic", null));
    }
}
