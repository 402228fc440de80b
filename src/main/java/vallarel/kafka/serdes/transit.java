/*
 * Kafka clients obtain their serializers and deserializers from this Serde, and every call is
 * answered by a function in the Clojure namespace vallarel.kafka.serdes.transit. Class
 * initialization first interns the private Vars and then loads the namespace, whose definitions
 * bind them. Each method reads its Var when it is called, so redefining a function in the
 * namespace changes behaviour without reloading this class. Every delegated instance method passes
 * this as the function's first argument.
 */
package vallarel.kafka.serdes;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

import java.util.Map;

import org.apache.kafka.common.serialization.Deserializer;
import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.serialization.Serializer;

/**
 * Transit Serde for Kafka.
 * <p>
 * Each method delegates to the matching function in the Clojure namespace
 * vallarel.kafka.serdes.transit, falling back to Object's behaviour or
 * throwing UnsupportedOperationException when that function is not defined.
 */
public class transit implements Serde {
    /**
     * internPrivate finds or creates each Var by name, so these fields exist even before the
     * namespace defines them, and isBound tells the two cases apart.
     */
    private static final Var mainVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-main");

    private static final Var equalsVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-equals");

    private static final Var toStringVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-toString");

    private static final Var hashCodeVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-hashCode");

    private static final Var cloneVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-clone");

    private static final Var configureVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-configure");

    private static final Var serializerVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-serializer");

    private static final Var deserializerVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-deserializer");

    private static final Var closeVar = Var.internPrivate("vallarel.kafka.serdes.transit", "-close");

    static {
        try {
            // Static initializers run in source order, so the Var fields above are already set
            // when the namespace loads and binds them.
            Util.loadWithClass("/vallarel/kafka/serdes/transit", transit.class);
        } catch (Throwable t) {
            // Load failures escape the initializer unwrapped by a checked-exception declaration,
            // so the class fails to initialize.
            throw rethrow(t);
        }
    }

    public boolean equals(Object obj) {
        // A Var bound to nil falls back exactly as an unbound one does.
        Object ret = equalsVar.isBound()?equalsVar.get():null;
        // The function must return a Boolean, which the cast unboxes.
        return (ret != null)?(Boolean) ((IFn) ret).invoke(this, obj):super.equals(obj);
    }

    public String toString() {
        Object ret = toStringVar.isBound()?toStringVar.get():null;
        return (ret != null)?(String) ((IFn) ret).invoke(this):super.toString();
    }

    public int hashCode() {
        Object ret = hashCodeVar.isBound()?hashCodeVar.get():null;
        // Any Number is accepted and narrowed with intValue, so a returned Long 4294967297 becomes
        // 1.
        return (ret != null)?((Number) ((IFn) ret).invoke(this)).intValue():super.hashCode();
    }

    public Object clone() {
        try {
            Object ret = cloneVar.isBound()?cloneVar.get():null;
            // Without a bound function, super.clone throws CloneNotSupportedException because this
            // class does not implement Cloneable, and the catch passes it on unchanged.
            return (ret != null)?((IFn) ret).invoke(this):super.clone();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void configure(Map configs, boolean isKey) {
        Object ret = configureVar.isBound()?configureVar.get():null;
        // isKey is boxed to Boolean.TRUE or Boolean.FALSE before the call.
        if (ret != null)
            ((IFn) ret).invoke(this, configs, (isKey) ? Boolean.TRUE : Boolean.FALSE);
        else
            throw new UnsupportedOperationException("configure (vallarel.kafka.serdes.transit/-configure not defined?)");
    }

    @Override
    public Serializer serializer() {
        Object ret = serializerVar.isBound()?serializerVar.get():null;
        // A non-Serializer return value fails the cast with ClassCastException.
        if (ret != null)
            return (Serializer) ((IFn) ret).invoke(this);
        else
            throw new UnsupportedOperationException("serializer (vallarel.kafka.serdes.transit/-serializer not defined?)");
    }

    @Override
    public Deserializer deserializer() {
        Object ret = deserializerVar.isBound()?deserializerVar.get():null;
        if (ret != null)
            return (Deserializer) ((IFn) ret).invoke(this);
        else
            throw new UnsupportedOperationException("deserializer (vallarel.kafka.serdes.transit/-deserializer not defined?)");
    }

    @Override
    public void close() {
        Object ret = closeVar.isBound()?closeVar.get():null;
        if (ret != null)
            ((IFn) ret).invoke(this);
        else
            throw new UnsupportedOperationException("close (vallarel.kafka.serdes.transit/-close not defined?)");
    }

    public static void main(String[] args) {
        Object ret = mainVar.isBound()?mainVar.get():null;
        // RT.seq turns an empty args array into nil, so the function is then applied with no
        // arguments.
        if (ret != null)
            ((IFn) ret).applyTo(RT.seq(args));
        else
            throw new UnsupportedOperationException("vallarel.kafka.serdes.transit/-main not defined");
    }

    /**
     * T is inferred as RuntimeException at each call site, so checked exceptions pass through
     * without being declared; the method never returns, and callers write throw rethrow(t) only to
     * satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
