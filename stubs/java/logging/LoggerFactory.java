// Stand-in for SLF4J's ILoggerFactory.
package logging;

public interface LoggerFactory {
    Logger getLogger(String name);
}
