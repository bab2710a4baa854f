/*
 * Runs an endless polling flow that loads a list of items on the IO dispatcher, then loads each
 * item in turn and emits it to a collector, waiting pollDelay after each emitted item. A list load
 * that fails or returns null emits null and waits firstDelay before reloading. An empty list emits
 * null and waits secondDelay. Before each suspension, the resume code goes into label, along with
 * the collector and, while walking items, the iterator, so invokeSuspend can continue from there.
 * invoke binds a fresh copy to the collector and starts it.
 */
package unnamed

import org.daldano.sdk.model.api.BaseItemDto

class FetchItemsLambda(
    @JvmField val firstDelay: Long,
    @JvmField val secondDelay: Long,
    @JvmField val repository: ItemRepository,
    @JvmField val pollDelay: Long,
    @JvmField val pageSize: Int,
    @JvmField val forceReload: Boolean,
    completion: ContinuationHandle?
) : SuspendLambdaBase(2, completion), Lambda2 {
    /**
     * Holds the item iterator across suspensions in the per-item steps. It is cleared to null
     * whenever the flow suspends while loading the list, emitting null or waiting to retry.
     */
    @JvmField
    var iterator: Iterator<*>? = null

    /**
     * Resume code: 1 after the list load, 2 and 4 after emitting null, 3 and 5 after the retry
     * waits, 6 after an item load, 7 after emitting an item, and 8 after pollDelay.
     */
    @JvmField
    var label: Byte = 0

    @JvmField
    var collector: Any? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val collector = p1 as ValueCollector?
        (create(p2 as ContinuationHandle?, collector) as FetchItemsLambda).invokeSuspend(UnitValue.INSTANCE)
        // The result is reported as suspended because the loop in invokeSuspend has no normal
        // exit. It only returns by suspending or by throwing.
        return CoroutineMarker.COROUTINE_SUSPENDED
    }

    override fun create(completion: ContinuationHandle?, value: Any?): ContinuationHandle {
        // All constructor values are copied, so each invocation gets its own label and iterator
        // and starts at step 0.
        val lambda = FetchItemsLambda(firstDelay, secondDelay, repository, pollDelay, pageSize, forceReload, completion)
        lambda.collector = value
        return lambda
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome = result
        val collector = this.collector as ValueCollector
        val suspended = CoroutineMarker.COROUTINE_SUSPENDED
        var items: Iterator<*>? = null
        var failure: LoadException? = null
        // Steps: 0 load the list, 1 list loaded, 2 load failed, 3 wait after a failure,
        // 4 wait after an empty list, 5 next item, 6 item loaded, 7 wait between items
        var step: Int
        // Maps the stored label to the step to run next. Codes 0, 3 and 5 restart at the list
        // load, 2 leads to the failure wait, 4 leads to the empty-list wait, and 8 goes back to
        // the next item.
        when (label.toInt()) {
            0, 3, 5 -> {
                ResultChecks.throwOnFailure(outcome)
                step = 0
            }
            // A LoadException rethrown from a resumed list load is caught here and routed to step
            // 2, the same as one thrown before suspending.
            1 -> step = try {
                ResultChecks.throwOnFailure(outcome)
                1
            } catch (e: LoadException) {
                failure = e
                2
            }
            2 -> {
                ResultChecks.throwOnFailure(outcome)
                step = 3
            }
            4 -> {
                ResultChecks.throwOnFailure(outcome)
                step = 4
            }
            6 -> {
                items = iterator
                ResultChecks.throwOnFailure(outcome)
                step = 6
            }
            7 -> {
                items = iterator
                ResultChecks.throwOnFailure(outcome)
                step = 7
            }
            8 -> {
                items = iterator
                ResultChecks.throwOnFailure(outcome)
                step = 5
            }
            else -> {
                CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        loop@ while (true) {
            val list: List<*>?
            when (step) {
                0 -> {
                    try {
                        val block = LoadItemsBlock(repository, pageSize, forceReload, null)
                        this.collector = collector
                        iterator = null
                        label = 1
                        // A null list from this load takes the same path as a failure in the null
                        // check below, except that nothing is logged.
                        outcome = ContextSwitch.withContext(IoDispatcher.INSTANCE, block, this)
                        if (outcome === suspended) {
                            return suspended
                        }
                        step = 1
                    } catch (e: LoadException) {
                        failure = e
                        step = 2
                    }
                    continue@loop
                }
                1 -> list = outcome as List<*>?
                2 -> {
                    AppLog.tree.error(failure)
                    list = null
                }
                3 -> {
                    this.collector = collector
                    label = 3
                    if (Delays.delay(firstDelay, this) === suspended) {
                        return suspended
                    }
                    step = 0
                    continue@loop
                }
                4 -> {
                    this.collector = collector
                    label = 5
                    if (Delays.delay(secondDelay, this) === suspended) {
                        return suspended
                    }
                    step = 0
                    continue@loop
                }
                5 -> {
                    // Once every item is used up, the list is reloaded at once, with no delay.
                    if (items!!.hasNext()) {
                        val dto = items.next() as BaseItemDto
                        // Items with no entries are skipped without being loaded, emitted or
                        // waited on.
                        if (!ItemHelpers.entriesOf(dto).isEmpty()) {
                            this.collector = collector
                            iterator = items
                            label = 6
                            outcome = ContextSwitch.withContext(IoDispatcher.INSTANCE, ItemLoadBlock(dto, repository, null, 1), this)
                            if (outcome === suspended) {
                                return suspended
                            }
                            step = 6
                            continue@loop
                        }
                        step = 5
                        continue@loop
                    }
                    step = 0
                    continue@loop
                }
                6 -> {
                    val item = outcome as LoadedItem?
                    if (item != null) {
                        this.collector = collector
                        iterator = items
                        label = 7
                        if (collector.emit(item, this) === suspended) {
                            return suspended
                        }
                        step = 7
                        continue@loop
                    }
                    step = 5
                    continue@loop
                }
                else -> {
                    this.collector = collector
                    iterator = items
                    label = 8
                    if (Delays.delay(pollDelay, this) === suspended) {
                        return suspended
                    }
                    step = 5
                    continue@loop
                }
            }
            // Example: a failed load logs the error, emits null (label 2), waits firstDelay (label
            // 3) and then reloads the list.
            if (list == null) {
                this.collector = collector
                iterator = null
                label = 2
                if (collector.emit(null, this) === suspended) {
                    return suspended
                }
                step = 3
                continue@loop
            }
            // An empty list emits null (label 4), waits secondDelay (label 5) and then reloads.
            if (list.isEmpty()) {
                this.collector = collector
                iterator = null
                label = 4
                if (collector.emit(null, this) === suspended) {
                    return suspended
                }
                step = 4
                continue@loop
            }
            items = list.iterator()
            step = 5
        }
    }
}
