/*
 * Unbounded linked queue in which producers add at head and the consumer takes from tail. Tail
 * always points at a sentinel node whose value is already taken. offer atomically swaps the new
 * node into head and only then links the old head to it, so the chain is briefly broken between
 * those steps. poll takes the value from the node after tail and makes that node the new sentinel.
 * If the link is not yet visible but head differs from tail, poll spins until the producer
 * finishes linking.
 */
package queue;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import queues.Queue;

public final class UnboundedQueue<T> implements Queue {

    private final AtomicReference<Node<T>> head;  // Not-Null
    private final AtomicReference<Node<T>> tail;  // Not-Null

    /**
     * One empty node starts as both head and tail, so isEmpty is true and poll returns null.
     */
    public UnboundedQueue() {
        head = new AtomicReference<>();
        tail = new AtomicReference<>();
        Node<T> node = new Node<>();
        setTail(node);
        swapHead(node);
    }

    Node<T> getTail() { return tail.get(); }

    Node<T> getTailNode() { return tail.get(); }

    Node<T> getHead() { return head.get(); }

    @Override
    public void clear() {
        // Loops until poll returns null or the queue reports empty.
        while (poll() != null && !isEmpty())
            ;
    }

    // Tail Accessors
    void setTail(Node<T> node) { tail.lazySet(node); }

    // Head Accessors
    Node<T> swapHead(Node<T> node) { return head.getAndSet(node); }

    @Override
    public boolean offer(Object o) {
        Objects.requireNonNull(o, "Null is not a valid element");
        Node node = new Node<>(o);
        // getAndSet gives each producer the previous head, which is never null, so concurrent
        // offers form one chain without locks.
        swapHead(node).setNext(node);   // Not-Null Guaranteed
        return true;        // Linearization Point
    }

    @Override
    public T poll() {
        Node<T> node;
        // Tail moves by plain lazySet with no compare-and-set, so poll must be called by one
        // thread at a time.
        Node<T> current = getTail();
        Node<T> next = current.getNext();
        if (next != null) {
            // Next Element is Visible
            T value = next.takeValue();
            setTail(next);                   // Linearization Point
            return value;
        }
        // Head differs from a tail with no next link only while an offer has swapped head but not
        // yet called setNext.
        if (current != getHead()) {      // Not-Empty
            // Next Element is Delayed
            do {
                node = current.getNext();   // Spin until the link is visible
            }
            while (node == null);
            // takeValue clears the field, so the new sentinel does not keep the returned element
            // reachable.
            T value = node.takeValue();
            setTail(node);                   // Linearization Point
            return value;
        }
        return null;        // Linearization Point
    }

    @Override
    public boolean isEmpty() {
        return getTailNode() == getHead();
    }

    /**
     * The node's own AtomicReference slot is its next link.
     */
    static final class Node<E> extends AtomicReference<Node<E>> {
        private E value;

        Node() {}

        Node(E o) { setValue(o); }

        // Value Accessors
        public E takeValue() {
            E v = getValue();
            setValue(null);
            return v;
        }

        public E getValue() { return value; }

        public Node<E> getNext() { return get(); }

        public void setNext(Node<E> node) { lazySet(node); }

        public void setValue(E value) { this.value = value; }
    }
}
