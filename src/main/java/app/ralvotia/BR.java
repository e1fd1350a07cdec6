package app.ralvotia;

/** Binding variable ids, as the data binding compiler would number them. */
public class BR {
    public static final int _all = 0;
    public static final int authViewModel = 1;
}
