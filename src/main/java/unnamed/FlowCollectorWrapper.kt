/*
 * Wraps a downstream collector in one of two modes chosen by constructor: kind 0 drops values
 * equal to the last one passed on, while kind 1 forwards everything and records downstream
 * failures in the shared DistinctState.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FlowCollectorWrapper private constructor(
	private val kind: Byte,
	private val state: DistinctState,
	private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?>
{
	constructor(source: DistinctFlow, state: DistinctState, downstream: FlowCollector<Any?>) :
			this(0, state, downstream)
	constructor(downstream: FlowCollector<Any?>, state: DistinctState) :
			this(1, state, downstream)

	override suspend fun emit(value: Any?) {
		when (kind.toInt()) {
			// Only pass on values that differ from the previous one
			0 -> {
				val state = state
				val prev = state.value
				// While the state holds NoValue any value passes, so emitting 1, 1, 2 forwards 1
				// and 2.
				if (prev !== NoValue && prev == value) {
					return
				}
				state.value = value
				downstream.emit(value)
			}
			// Remember the failure before rethrowing it
			else -> {
				try {
					return downstream.emit(value)
				} catch (err: Throwable) {
					state.value = err
					throw err
				}
			}
		}
	}
}
