package app.packdetail

/** Progress of sharing a pack: its link is being made, it is ready, or it could not be made. */
sealed class ShareState {
    class Loading : ShareState()

    class Success : ShareState()

    class Failed : ShareState()
}
