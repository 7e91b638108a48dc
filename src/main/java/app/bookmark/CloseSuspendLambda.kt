package app.bookmark

import aw.u_2
import kotlin.coroutines.Continuation as c_2
import kotlinx.coroutines.CoroutineScope as m0_2
import androidx.compose.material.ModalBottomSheetState
import fw.b_2
import events.Analytics

internal class CloseSuspendLambda(private val sheetState: ModalBottomSheetState, completion: c_2<Any?>?) :
    kotlin.coroutines.jvm.internal.l_2(2, completion),
    Function2<m0_2, c_2<Unit>, Any?> {
    /**
     * 0 before the first suspension and 1 after it. Any other value makes invokeSuspend throw.
     */
    internal var label = 0

    override fun invoke(
        p1: m0_2,
        p2: c_2<Unit>
    ): Any? {
        // create returns a fresh instance, so every invoke starts from label 0.
        return (create(p1, p2) as CloseSuspendLambda).invokeSuspend(Unit)
    }

    public override fun create(value: Any?, completion: c_2<*>): c_2<Unit> {
        return CloseSuspendLambda(sheetState, completion as c_2<Any?>) as c_2<Unit>
    }

    public override fun invokeSuspend(result: Any?): Any? {
        val status = b_2.e()
        val suspendResult = this.label
        if (suspendResult == 0) {
            u_2.b(result)
            val sheetState = this.sheetState
            // label becomes 1 before j(this) so a resume enters the else branch. If j returns the
            // b_2.e() value, that value is returned and the rest waits for the resume.
            this.label = 1
            if (sheetState.j(this) === status) return status
        } else {
            if (suspendResult != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            u_2.b(result)
        }
        // Logged only after j completes, whether at once or on resume.
        Analytics.logEvent("Bookmark_Sheet_Close_Click")
        return Unit
    }
}
