/*
 * Keeps HeapNode objects in an array-backed binary min-heap ordered by compareTo, so the smallest
 * node sits at slot 0. Each node stores its own slot in index and its owning heap, and swap keeps
 * both current, so remove can take a node out directly without searching. add appends a node and
 * sifts it up. removeAt fills the hole with the last node and sifts that node up or down. The
 * count lives in a volatile field, read and written through UnsafeAccess.UNSAFE at SIZE_OFFSET.
 */
package unnamed;

import java.util.Arrays;

public abstract class BinaryHeap {
    public static final long SIZE_OFFSET;
    private volatile int _size$volatile;
    public HeapNode[] items;

    public final void add(HeapNode heapNode) {
        // The cast requires the concrete subclass to be a NodeHeap; otherwise a ClassCastException
        // is thrown before anything is stored.
        heapNode.setHeap((NodeHeap) this);
        HeapNode[] heapNodeArr = this.items;
        if (heapNodeArr == null) {
            heapNodeArr = new HeapNode[4];
            this.items = heapNodeArr;
        } else if (size() >= heapNodeArr.length) {
            heapNodeArr = Arrays.copyOf(heapNodeArr, size() << 1);
            this.items = heapNodeArr;
        }
        int size = size();
        UnsafeAccess.UNSAFE.putIntVolatile(this, SIZE_OFFSET, size + 1);
        heapNodeArr[size] = heapNode;
        heapNode.index = size;
        siftUp(size);
    }

    public final int size() {
        return UnsafeAccess.UNSAFE.getIntVolatile(this, SIZE_OFFSET);
    }

    public final void remove(HeapNode heapNode) {
        synchronized (this) {
            if (heapNode.getHeap() != null) {
                removeAt(heapNode.index);
            }
        }
    }

    public final HeapNode removeAt(int index) {
        int child;
        HeapNode[] heapNodeArr = this.items;
        // Lowering the count first makes size() the slot of the last node, which is where the
        // removed node ends up and is cleared below.
        UnsafeAccess.UNSAFE.putIntVolatile(this, SIZE_OFFSET, size() - 1);
        removal:
        if (index < size()) {
            // Move the last node into the freed slot, then restore the heap order.
            swap(index, size());
            int parent = (index - 1) / 2;
            // A node moved in that is smaller than its new parent can only need to move up, e.g.
            // index 5 against parent 2; otherwise it sifts down.
            if (index > 0) {
                HeapNode heapNode = heapNodeArr[index];
                HeapNode heapNode2 = heapNodeArr[parent];
                if (heapNode.compareTo(heapNode2) < 0) {
                    swap(index, parent);
                    siftUp(parent);
                    break removal;
                }
            }
            while (true) {
                child = (index * 2) + 1;
                if (child >= size()) {
                    break;
                }
                HeapNode[] heapNodeArr2 = this.items;
                int rightChild = (index * 2) + 2;
                // Takes the smaller of the two children, so the parent stays no larger than
                // either.
                if (rightChild < size()) {
                    HeapNode heapNode3 = heapNodeArr2[rightChild];
                    HeapNode heapNode4 = heapNodeArr2[child];
                    if (heapNode3.compareTo(heapNode4) < 0) {
                        child = rightChild;
                    }
                }
                HeapNode heapNode5 = heapNodeArr2[index];
                HeapNode heapNode6 = heapNodeArr2[child];
                if (heapNode5.compareTo(heapNode6) <= 0) {
                    break;
                }
                swap(index, child);
                index = child;
            }
        }
        // If index was already the last slot, no swap happened; either way, the removed node now
        // sits at the old last slot.
        HeapNode heapNode7 = heapNodeArr[size()];
        heapNode7.setHeap(null);
        heapNode7.index = -1;
        heapNodeArr[size()] = null;
        return heapNode7;
    }

    /**
     * Moves node i up while its parent compares greater and stops on equal; e.g. i = 6 is compared
     * with slot 2.
     */
    public final void siftUp(int i) {
        while (i > 0) {
            HeapNode[] heapNodeArr = this.items;
            int parent = (i - 1) / 2;
            HeapNode heapNode = heapNodeArr[parent];
            HeapNode heapNode2 = heapNodeArr[i];
            if (heapNode.compareTo(heapNode2) <= 0) {
                return;
            }
            swap(i, parent);
            i = parent;
        }
    }

    /**
     * Keeps each node's index equal to its slot, which remove relies on.
     */
    public final void swap(int i, int j) {
        HeapNode[] heapNodeArr = this.items;
        HeapNode heapNode = heapNodeArr[j];
        HeapNode heapNode2 = heapNodeArr[i];
        heapNodeArr[i] = heapNode;
        heapNodeArr[j] = heapNode2;
        heapNode.index = i;
        heapNode2.index = j;
    }

    static {
        try {
            SIZE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(BinaryHeap.class.getDeclaredField("_size$volatile"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Throws the Throwable through an unchecked generic cast, so the checked reflection exception
     * can leave the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
