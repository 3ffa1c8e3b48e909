package unnamed;

/** Answer of a favorite request: errcode 0 done, -2 login needed, -1 network error; type 2 add, 3 remove. */
public interface FavoriteResponseListener {

    void response(int errcode, int type);
}
