package reward;

/** What a rewarded ad gave: a download that was paid for by watching the ad, or a plain one. */
public class RewardTicket {

    private final boolean rewarded;

    public RewardTicket(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }
}
