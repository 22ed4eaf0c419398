/*
 * Keeps one row's sparse coefficients as a singly linked list threaded through three parallel
 * arrays, kept in ascending variable id order, with freed slots reused and the arrays doubled when
 * no slot is free. b adds to an entry, c overwrites one, j unlinks one, and f substitutes another
 * row's entries into this one through j and b. Each insert calls c(row) on the variable and raises
 * its m counter; removal lowers m and, when readOnly is set, calls h(row). Traversals start at
 * head, follow nextIndices to -1 and stop after currentSize nodes.
 */
package constraints.solver;

import java.util.Arrays;

import constraints.solver.b_2;
import constraints.solver.c_2;
import constraints.solver.i_2;

public class ArrayLinkedVariables implements b_2.a_2 {
    /**
     * Values strictly between -0.001 and 0.001 count as zero: adding 0.0005 is ignored, and an
     * entry of 1.0 plus -0.9995 gives 0.0005, is snapped to 0 and unlinked.
     */
    private static float EPSILON = 0.001f;
    /**
     * Row passed to the variable's c and h calls; f's parameter of the same name shadows it.
     */
    private final b_2 row;
    /**
     * Its d array maps a stored variable id back to the variable object, used by h, clear and
     * toString.
     */
    protected final c_2 cache;
    int currentSize = 0;
    /**
     * Length of all three arrays; doubled together whenever an insert finds no free slot.
     */
    private int capacity = 8;
    /**
     * Only ever reset to null here, when j is asked to remove the variable it holds.
     */
    private i_2 candidate = null;
    /**
     * j writes -1 into a slot to mark it free, and the insert scans look for that value.
     */
    private int[] variableIds = new int[capacity];
    /**
     * Slot index of the next node, with -1 ending the list.
     */
    private int[] nextIndices = new int[capacity];
    private float[] values = new float[capacity];
    private int head = -1;
    /**
     * Highest slot handed out by appending; once full it instead points at the slot most recently
     * freed, so the next insert can reuse it.
     */
    private int tail = -1;
    /**
     * Set when tail reaches the last slot, switching inserts from appending after tail to reusing
     * freed slots.
     */
    private boolean full = false;

    ArrayLinkedVariables(b_2 row, c_2 cache) {
        this.row = row;
        this.cache = cache;
    }

    // Value stored at the given position of the list
    @Override
    public float a(int index) {
        // Position lookup costs a walk from head; an index at or past currentSize returns 0.
        for (int i = head, counter = 0; i != -1 && counter < currentSize; i = nextIndices[i], counter++) {
            if (counter == index) {
                return values[i];
            }
        }
        return 0;
    }

    // Adds the value to the variable's entry, removing the entry when the sum is close to zero
    @Override
    public void b(i_2 variable, float value, boolean readOnly) {

        // Near-zero increments are dropped before any lookup, so they never create an entry.
        if (value > -EPSILON && value < EPSILON) {
            return;
        }

        // Empty list: the entry goes in slot 0 and becomes the head with no successor.
        if (head == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.c;
            nextIndices[head] = -1;
            variable.m++;
            variable.c(row);
            currentSize++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int current = head;
        int counter = 0;
        int previous = -1;

        // Walk looking for an existing entry; previous tracks the last node with a smaller id,
        // which is both the predecessor for unlinking a match and the node to insert after.
        while (current != -1 && counter < currentSize) {

            if (variableIds[current] == variable.c) {
                values[current] += value;
                // Snap sums inside the epsilon band to exactly 0 so the zero test below removes
                // them.
                if (values[current] > -EPSILON && values[current] < EPSILON) {
                    values[current] = 0;
                }
                if (values[current] == 0) {
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[previous] = nextIndices[current];
                    }
                    if (readOnly) {
                        variable.h(row);
                    }
                    // Once appending has reached the array end, tail points at this freed slot so
                    // the next insert reuses it.
                    if (full) {
                        tail = current;
                    }
                    variable.m--;
                    currentSize--;
                }
                return;
            }
            counter++;
            if (variableIds[current] < variable.c){
                previous = current;
            }
            current = nextIndices[current];
        }

        // No entry exists, so pick a slot: when not full take the one after tail; when full reuse
        // the tail slot only if it is marked -1.
        current = tail;
        if (full) {
            if (variableIds[current] != -1) {
                current = variableIds.length;
            }
        } else {
            current++;
        }

        // Otherwise, if the entry count shows a slot must be free, take the first one whose id is
        // -1.
        if (current >= variableIds.length && currentSize < variableIds.length) {
            for (int i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    current = i;
                    break;
                }
            }
        }

        // Example: capacity 8 with 8 entries and tail 7 gives slot 8, capacity 16 and tail 7,
        // which the increment below turns into 8.
        if (current >= variableIds.length) {
            current = variableIds.length;
            capacity *= 2;
            full = false;
            tail = current - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[current] = variable.c;
        values[current] = value;
        // Example: with ids 2 and 5 stored, inserting 4 leaves previous at the node for 2, so 4 is
        // linked between them; with no smaller id the entry becomes the new head.
        if (previous != -1) {
            nextIndices[current] = nextIndices[previous];
            nextIndices[previous] = current;
        } else {
            nextIndices[current] = head;
            head = current;
        }
        variable.m++;
        variable.c(row);
        currentSize++;
        if (!full) {
            tail++;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    // Sets the variable's value, removing the entry for a zero value
    @Override
    public final void c(i_2 variable, float value) {
        // Zero removes the entry through j with readOnly true, so h(row) is called; unlike b there
        // is no epsilon band, so 0.0005 is stored.
        if (value == 0) {
            j(variable, true);
            return;
        }

        if (head == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.c;
            nextIndices[head] = -1;
            variable.m++;
            variable.c(row);
            currentSize++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }
        int index = head;
        int counter = 0;
        int previous = -1;
        while (index != -1 && counter < currentSize) {
            // An existing entry is overwritten in place, keeping its list position and leaving m
            // unchanged.
            if (variableIds[index] == variable.c) {
                values[index] = value;
                return;
            }
            counter++;
            if(variableIds[index] < variable.c){
                previous = index;
            }
            index = nextIndices[index];
        }

        // Slot choice, growth and sorted linking follow the same steps as in b.
        index = tail;
        if (full) {
            if (variableIds[index] != -1) {
                index = variableIds.length;
            }
        } else {
            index++;
        }

        if (index >= variableIds.length && currentSize < variableIds.length) {
            for (int i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    index = i;
                    break;
                }
            }
        }

        if (index >= variableIds.length) {
            index = variableIds.length;
            capacity *= 2;
            full = false;
            tail = index - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }
        variableIds[index] = variable.c;
        values[index] = value;
        if (previous != -1) {
            nextIndices[index] = nextIndices[previous];
            nextIndices[previous] = index;
        } else {
            nextIndices[index] = head;
            head = index;
        }
        variable.m++;
        variable.c(row);
        currentSize++;
        if (!full) {
            tail++;
        }
        // Marks full once the entry count reaches the array length, besides the tail check below.
        if (currentSize >= variableIds.length) {
            full = true;
        }
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    @Override
    public final void clear() {
        // Each stored variable found through cache.d gets h(row); ids whose cache slot is null are
        // skipped.
        for (int i = head, counter = 0; i != -1 && counter < currentSize; i = nextIndices[i], counter++) {
            i_2 variable = cache.d[variableIds[i]];
            if (variable != null) {
                variable.h(row);
            }
        }
        // Only the indices are reset; the arrays keep their contents and capacity, and later
        // inserts start again from slot 0.
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.currentSize = 0;
    }

    // Number of stored entries
    @Override
    public int d() {
        return currentSize;
    }

    // Whether the variable has an entry
    @Override
    public boolean e(i_2 variable) {
        for (int i = head, counter = 0; i != -1 && counter < currentSize; i = nextIndices[i], counter++) {
            if (variableIds[i] == variable.c) {
                return true;
            }
        }
        return false;
    }

    // Replaces the row's variable by the row's entries scaled by its current value
    @Override
    public float f(b_2 row, boolean readOnly) {
        // Read before removal; if the row's variable has no entry the value is 0 and every b call
        // below is skipped by the epsilon check.
        float value = g(row.a);
        j(row.a, readOnly);
        b_2.a_2 variables = row.e;
        int size = variables.d();
        for (int i = 0; i < size; i++) {
            i_2 v = variables.h(i);
            float amount = variables.g(v);
            // Example: this list holds x:2 and y:1, row.a is x and row.e holds y:3 and z:-1; x is
            // removed, y becomes 7, z is added as -2, and 2 is returned.
            this.b(v, value * amount, readOnly);
        }
        return value;
    }

    // Value stored for the variable, or 0 if it has no entry
    @Override
    public final float g(i_2 variable) {
        for (int i = head, counter = 0; i != -1 && counter < currentSize; i = nextIndices[i], counter++) {
            if (variableIds[i] == variable.c) {
                return values[i];
            }
        }
        return 0;
    }

    // Variable stored at the given position of the list
    @Override
    public i_2 h(int index) {
        // Returns null for an index at or past currentSize.
        for (int i = head, counter = 0; i != -1 && counter < currentSize; i = nextIndices[i], counter++) {
            if (counter == index) {
                return cache.d[variableIds[i]];
            }
        }
        return null;
    }

    // Divides every stored value by the given amount
    @Override
    public void i(float value) {
        // Example: entries 4 and -1 divided by 2 become 2 and -0.5; links and ids are untouched.
        for (int i = head, counter = 0; i != -1 && counter < currentSize; i = nextIndices[i], counter++) {
            values[i] /= value;
        }
    }

    @Override
    public void invert() {
        for (int i = head, counter = 0; i != -1 && counter < currentSize; i = nextIndices[i], counter++) {
            values[i] *= -1;
        }
    }

    // Removes the variable's entry and returns its value
    @Override
    public final float j(i_2 variable, boolean readOnly) {
        // Cleared even when the variable has no entry.
        if (candidate == variable) {
            candidate = null;
        }
        if (head == -1) {
            return 0;
        }
        int current = head;
        int counter = 0;
        int previous = -1;
        // Here previous follows every visited node, so it is always the node just before current.
        while (current != -1 && counter < currentSize) {
            if (variableIds[current] == variable.c) {
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[previous] = nextIndices[current];
                }
                if (readOnly) {
                    variable.h(row);
                }
                variable.m--;
                currentSize--;
                // Mark the slot free so the insert scans in b and c can reuse it.
                variableIds[current] = -1;
                if (full) {
                    tail = current;
                }
                // The value stays in the slot after unlinking, so it can still be returned; a
                // missing variable gives 0.
                return values[current];
            }
            previous = current;
            current = nextIndices[current];
            counter++;
        }
        return 0;
    }

    @Override
    public String toString() {
        String result = "";
        // Each entry adds " -> value : variable", with the variable taken from cache.d; an empty
        // list gives an empty string.
        for (int i = head, counter = 0; i != -1 && counter < currentSize; i = nextIndices[i], counter++) {
            result += " -> ";
            result += values[i] + " : ";
            result += cache.d[variableIds[i]];
        }
        return result;
    }
}
