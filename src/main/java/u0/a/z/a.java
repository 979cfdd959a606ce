/*
 * Builds three shared n values when the class loads, each by passing u0.a.x.a.k a Callable whose
 * call() returns the field of a matching nested holder class; the Callable for e_2 is also passed
 * to k in the static initializer. A holder's object is created when that holder class is first
 * initialized, and in this class only its Callable's call() touches it.
 */
package u0.a.z;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import u0.a.n;
import u0.a.w.g.k;
import u0.a.w.g.l;

public final class a {
    public static final n a_4 = u0.a.x.a.k(new h());
    public static final n b = u0.a.x.a.k(new b());
    public static final n c = u0.a.x.a.k(new c());

    static {
        l first = l.a_4;
        l second = l.a_4;
        u0.a.x.a.k(new f());
    }

    /**
     * Returns a new instance on each call, passing the executor through with the flag set to
     * false.
     */
    public static n a(Executor executor) {
        return new u0.a.w.g.c(executor, false);
    }

    public static final class b implements Callable {
        @Override
        public Object call() {
            return a_2.a;
        }
    }

    public static final class h implements Callable {
        @Override
        public Object call() {
            return g.a;
        }
    }

    public static final class f implements Callable {
        @Override
        public Object call() {
            return e_2.a;
        }
    }

    public static final class c implements Callable {
        @Override
        public Object call() {
            return d.a;
        }
    }

    public static final class e_2 {
        public static final n a = new u0.a.w.g.e_2();
    }

    public static final class d {
        public static final n a = new u0.a.w.g.d();
    }

    public static final class a_2 {
        public static final n a = new u0.a.w.g.a();
    }

    public static final class g {
        public static final n a = new k();
    }
}
