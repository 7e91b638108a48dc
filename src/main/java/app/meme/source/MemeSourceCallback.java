package app.meme.source;

/** The meme source's callback held by MineViewModel (no caller gives it members). */
public interface MemeSourceCallback {
}
