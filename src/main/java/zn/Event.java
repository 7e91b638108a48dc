package zn;

/** A system event that app.sync's ActionRouter routes; its string form is the routing key. */
public interface Event {
}
