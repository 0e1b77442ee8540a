public final class Logger {
    public static final void log(final String line) {
        System.out.println(line);
    }
}
