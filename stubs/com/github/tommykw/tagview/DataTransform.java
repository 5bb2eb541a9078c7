// Replacement for the TagView library: turns an item into its tag's label.
package com.github.tommykw.tagview;

public interface DataTransform<T> {
    String transfer(T item);
}
