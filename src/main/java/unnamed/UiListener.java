package unnamed;

/**
 * Hears the answers of the UI manager's requests: state 0 done, negative a refusal; model 2 is a
 * collect request, 3 an uncollect request (see BannerHelper).
 */
public interface UiListener {

    void response(int state, int model);
}
