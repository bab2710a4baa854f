/*
 * Yields the occupied slots of a hash structure one at a time through a sequence yielder. The
 * structure is laid out in groups of eight slots, with each group's one-byte markers packed into
 * one long of a metadata array. type picks the holder and the array to read. Between yields, the
 * scan position is saved in fields: the group, the slot within it, the shifted metadata word and
 * the group size. resumed sends the next call to the step that moves past the slot yielded last.
 */
package unnamed

class SlotIterator(
    @JvmField val target: Any?,
    completion: ContinuationHandle?,
    @JvmField val type: Byte
) : RestrictedLambdaBase(2, completion), Lambda2 {
    /**
     * Holds the yielder passed to invoke. create stores it here, and every later step reads it
     * back.
     */
    @JvmField
    var scope: ContinuationHandle? = null

    @JvmField
    var source: Any? = null

    @JvmField
    var metadata: LongArray? = null

    @JvmField
    var lastIndex: Int = 0

    @JvmField
    var groupIndex: Int = 0

    @JvmField
    var groupSize: Int = 0

    @JvmField
    var slot: Int = 0

    /**
     * Metadata word for the current group, shifted right by 8 bits for each slot already passed,
     * so its low byte is the current slot's marker.
     */
    @JvmField
    var word: Long = 0

    @JvmField
    var resumed: Boolean = false

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val done = UnitValue.INSTANCE
        val yielder = p1 as SequenceYielder?
        val completion = p2 as ContinuationHandle?
        return when (type.toInt()) {
            0 -> (create(completion, yielder) as SlotIterator).invokeSuspend(done)
            1 -> (create(completion, yielder) as SlotIterator).invokeSuspend(done)
            2 -> (create(completion, yielder) as SlotIterator).invokeSuspend(done)
            else -> (create(completion, yielder) as SlotIterator).invokeSuspend(done)
        }
    }

    override fun create(completion: ContinuationHandle?, value: Any?): ContinuationHandle {
        return when (type.toInt()) {
            0 -> {
                val iterator = SlotIterator(target as MapHolder?, completion, 0)
                iterator.scope = value as ContinuationHandle?
                iterator
            }
            1 -> {
                val iterator = SlotIterator(target as MapHolder?, completion, 1)
                iterator.scope = value as ContinuationHandle?
                iterator
            }
            2 -> {
                val iterator = SlotIterator(target as SetHolder?, completion, 2)
                iterator.scope = value as ContinuationHandle?
                iterator
            }
            else -> {
                val iterator = SlotIterator(target as ValuesHolder?, completion, 3)
                iterator.scope = value as ContinuationHandle?
                iterator
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val done = UnitValue.INSTANCE
        val suspended = CoroutineMarker.COROUTINE_SUSPENDED
        var slot: Int
        var groupSize: Int
        var word: Long
        var groupIndex: Int
        val lastIndex: Int
        val metadata: LongArray
        val source: Any?
        val yielder: SequenceYielder
        var scan = true
        if (resumed) {
            slot = this.slot
            groupSize = this.groupSize
            word = this.word
            groupIndex = this.groupIndex
            lastIndex = this.lastIndex
            metadata = this.metadata!!
            source = this.source
            yielder = scope as SequenceYielder
            ResultChecks.throwOnFailure(result)
            // Move past the slot that was yielded last
            while (true) {
                // Example: after yielding slot 5 of a full group, slot becomes 6. When it reaches
                // groupSize 8, the next group is scanned, but the end of a short or last group
                // ends the sequence.
                word = word shr 8
                if (++slot >= groupSize) {
                    if (groupSize == 8 && groupIndex != lastIndex) {
                        groupIndex++
                        break
                    }
                    return done
                }
                // A marker byte below 128 is an occupied slot, and it is yielded without
                // rescanning the group.
                if ((word and 0xffL) < 128L) {
                    scan = false
                    break
                }
            }
        } else {
            ResultChecks.throwOnFailure(result)
            yielder = scope as SequenceYielder
            // Type 0 yields entries, 1 keys, 2 set elements, the rest values
            when (type.toInt()) {
                0 -> {
                    val holder = target as MapHolder
                    source = holder
                    metadata = holder.map.metadata
                }
                1 -> {
                    val map = (target as MapHolder).map
                    source = map.keys
                    metadata = map.metadata
                }
                2 -> {
                    val set = (target as SetHolder).set
                    source = set.elements
                    metadata = set.metadata
                }
                else -> {
                    val map = (target as ValuesHolder).backing as SlotMap
                    source = map.values
                    metadata = map.metadata
                }
            }
            // Example: a metadata array of 3 longs gives lastIndex 1, so groups 0 and 1 are
            // scanned. An array of 1 gives -1, and nothing is yielded.
            lastIndex = metadata.size - 2
            if (lastIndex < 0) {
                return done
            }
            groupIndex = 0
            slot = 0
            groupSize = 0
            word = 0
        }
        if (scan) {
            scanLoop@ while (true) {
                word = metadata[groupIndex]
                // Groups whose control bytes are all empty are skipped
                if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                    slot = 0
                    // Groups before lastIndex get 8, and the last group gets 7. Example: with
                    // groupIndex 1 and lastIndex 1, 0.inv() is -1, and -1 ushr 31 is 1, giving 7.
                    groupSize = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                    while (slot < groupSize) {
                        if ((word and 0xffL) < 128L) {
                            break@scanLoop
                        }
                        word = word shr 8
                        slot++
                    }
                    // Reaching the end of a group shorter than 8 means the last group has been
                    // scanned, so the sequence ends.
                    if (groupSize != 8) {
                        return done
                    }
                }
                if (groupIndex == lastIndex) {
                    return done
                }
                groupIndex++
            }
        }
        // Position in the backing arrays: group 2, slot 3 gives index 19.
        val index = (groupIndex shl 3) + slot
        // Type 0 builds a pair from the map's parallel key and value arrays. The other types index
        // their array directly.
        val element: Any? = if (type.toInt() == 0) {
            val map = (source as MapHolder).map
            KeyValuePair(map.keys[index], map.values[index], 1)
        } else {
            (source as Array<*>)[index]
        }
        scope = yielder
        this.source = source
        this.metadata = metadata
        this.lastIndex = lastIndex
        this.groupIndex = groupIndex
        this.word = word
        this.groupSize = groupSize
        this.slot = slot
        resumed = true
        // All scan state is saved before yielding. The call always returns suspended, and the next
        // call continues in the resumed branch.
        yielder.yieldItem(this, element)
        return suspended
    }
}
