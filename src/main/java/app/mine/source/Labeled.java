package app.mine.source;

/**
 * An item of a share grid: a share target ({@link MineSource}) or a function ({@link IconItem}).
 */
public interface Labeled {
}
