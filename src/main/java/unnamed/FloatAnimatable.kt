/*
 * Decays velocity toward zero one frame at a time through the frame clock found in the coroutine
 * context, calling a listener after each frame. animateToZero is a resumable state machine. Its
 * frame object keeps the spec, callback and duration scale between frames, and its label says
 * whether it resumes after a decay frame (1) or after the final settle frame (2). isAnimating
 * rejects a second call while one is running. lastFrameTime, currentVector and isAnimating are
 * reset when a call ends, whether it returns or throws.
 */
package unnamed

class FloatAnimatable(factory: MutexFactory) {
    @JvmField
    var isAnimating: Boolean = false

    @JvmField
    var velocity: Float = 0.0f

    @JvmField
    val mutex: MutexHandle

    /**
     * Starts at Long.MIN_VALUE and is set back to that value at the end of every animateToZero
     * call.
     */
    @JvmField
    var lastFrameTime: Long = Long.MIN_VALUE

    @JvmField
    var currentVector: FloatVector = ZERO_VALUE

    init {
        mutex = factory.create(MutexKind.DEFAULT)
    }

    fun animateToZero(animationSpec: DecaySpecProvider, onFrame: FrameListener, continuation: ContinuationFrame?): Any? {
        // Reuse the caller's frame when it is being resumed, otherwise start a new one
        val frame: AnimateToZeroFrame
        // The high bit of label marks a frame that is being resumed. It is cleared before the
        // label is read.
        if (continuation is AnimateToZeroFrame && (continuation.label and Int.MIN_VALUE) != 0) {
            frame = continuation
            frame.label -= Int.MIN_VALUE
        } else {
            frame = AnimateToZeroFrame(this, continuation)
        }
        val result = frame.result
        val label = frame.label
        val suspended = CoroutineMarker.COROUTINE_SUSPENDED
        lateinit var spec: SpecProvider
        lateinit var callback: Callback0
        var frameScale = 0.0f
        when (label) {
            0 -> {
                ResultChecks.throwOnFailure(result)
                if (isAnimating) {
                    StateChecks.fail("animateToZero called while previous animation is running")
                }
                val durationScale = frame.context.lookup(ContextKeys.DURATION_SCALE) as DurationScale?
                frameScale = if (durationScale != null) durationScale.scaleFactor() else 1.0f
                isAnimating = true
            }
            1 -> {
                frameScale = frame.savedScale
                callback = frame.savedCallback
                spec = frame.saved as SpecProvider
            }
            2 -> callback = frame.saved as Callback0
            else -> {
                CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        try {
            if (label == 2) {
                ResultChecks.throwOnFailure(result)
                callback.invoke()
            } else {
                var runFrames = true
                if (label == 0) {
                    spec = animationSpec
                    callback = onFrame
                } else {
                    ResultChecks.throwOnFailure(result)
                    callback.invoke()
                    // With a scale of 0, only one decay frame runs: the loop stops after it,
                    // whatever velocity is left.
                    runFrames = frameScale != 0.0f
                }
                if (runFrames) {
                    do {
                        // Example: a velocity of 0.005 skips the decay frames and goes straight to
                        // the settle frame, while a velocity of 0 runs no frame at all.
                        if (Math.abs(velocity) < 0.01f) {
                            break
                        }
                        val step = FrameStep(this, frameScale, spec)
                        frame.saved = spec
                        frame.savedCallback = callback
                        frame.savedScale = frameScale
                        frame.label = 1
                        if (FrameClocks.from(frame.context).withFrame(frame, step) === suspended) {
                            return suspended
                        }
                        callback.invoke()
                    } while (frameScale != 0.0f)
                }
                // Settle whatever velocity is left in one last frame
                if (Math.abs(velocity) != 0.0f) {
                    val settle = SettleStep(this, spec, 2)
                    frame.saved = callback
                    frame.savedCallback = null
                    frame.label = 2
                    if (FrameClocks.from(frame.context).withFrame(frame, settle) === suspended) {
                        return suspended
                    }
                    callback.invoke()
                }
            }
        } catch (e: Throwable) {
            // State is reset on failure too, so a cancelled or failed animation leaves isAnimating
            // false and a later call can start.
            lastFrameTime = Long.MIN_VALUE
            currentVector = ZERO_VALUE
            isAnimating = false
            throw e
        }
        lastFrameTime = Long.MIN_VALUE
        currentVector = ZERO_VALUE
        isAnimating = false
        return UnitValue.INSTANCE
    }

    companion object {
        @JvmField
        val ZERO_VALUE = FloatVector(0.0f)
    }
}
