/*
 * Emits one press interaction to a node's interaction source. Types 0 and 1 send a release, type 2
 * sends the press itself, and any other type sends a cancel. invoke makes a fresh copy with the
 * same node, press and type and runs it. If the source is null, nothing is emitted and Unit is
 * returned.
 */
package unnamed

class InvokeLambda(
    @JvmField val node: PressHandlerNode,
    @JvmField val press: Press,
    completion: ContinuationHandle?,
    @JvmField val type: Byte
) : SuspendLambdaBase(2, completion), Lambda2 {
    /**
     * Set before emitting, so a resume after a suspended emit only checks the result and returns
     * Unit without emitting again.
     */
    @JvmField
    var resumed: Boolean = false

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val done = UnitValue.INSTANCE
        val scope = p1 as ScopeHandle?
        val completion = p2 as ContinuationHandle?
        return when (type.toInt()) {
            0 -> (create(completion, scope) as InvokeLambda).invokeSuspend(done)
            1 -> (create(completion, scope) as InvokeLambda).invokeSuspend(done)
            2 -> (create(completion, scope) as InvokeLambda).invokeSuspend(done)
            else -> (create(completion, scope) as InvokeLambda).invokeSuspend(done)
        }
    }

    override fun create(completion: ContinuationHandle?, value: Any?): ContinuationHandle {
        return when (type.toInt()) {
            0 -> InvokeLambda(node, press, completion, 0)
            1 -> InvokeLambda(node, press, completion, 1)
            2 -> InvokeLambda(node, press, completion, 2)
            else -> InvokeLambda(node, press, completion, 3)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome: Any? = UnitValue.INSTANCE
        val suspended = CoroutineMarker.COROUTINE_SUSPENDED
        if (resumed) {
            ResultChecks.throwOnFailure(result)
            return outcome
        }
        ResultChecks.throwOnFailure(result)
        val source = node.interactionSource
        if (source != null) {
            // Types 0 and 1 emit a release, type 2 the press itself, the rest a cancel
            when (type.toInt()) {
                0, 1 -> {
                    val release = PressRelease(press)
                    resumed = true
                    if (source.emit(release, this) === suspended) {
                        outcome = suspended
                    }
                }
                2 -> {
                    resumed = true
                    if (source.emit(press, this) === suspended) {
                        outcome = suspended
                    }
                }
                else -> {
                    val cancel = PressCancel(press)
                    resumed = true
                    if (source.emit(cancel, this) === suspended) {
                        outcome = suspended
                    }
                }
            }
        }
        return outcome
    }
}
