// Stand-in for SLF4J's Logger (R8-renamed members).
package logging;

public interface Logger {
    void a(String message, Exception e);

    boolean b();

    void c(String message, Throwable t);

    void d(String message);

    void e(String message, Throwable t);

    void f(String message);

    void g(String message);

    void h(Object argument, String format);

    void i(String message);

    boolean j();

    String getName();
}
