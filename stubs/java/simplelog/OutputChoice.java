// Stand-in for SLF4J simple's OutputChoiceType.
package simplelog;

public enum OutputChoice {
    SYS_ERR, CACHED_SYS_ERR, SYS_OUT, CACHED_SYS_OUT
}
