/*
 * Keeps log files in a linked list that is re-sorted into natural File order after every
 * insertion, and exposes it through both the Deque interface and typed LogFile methods. Because
 * each add re-sorts, adding at the front or the back, pushing and offering all leave a file in the
 * same sorted position. Removals and polls keep the list sorted without re-sorting. The raw Deque
 * insert methods cast their argument to LogFile and delegate to the typed ones, so passing another
 * type throws ClassCastException.
 */
package com.pridalio.android.logger.storage;

import androidx.annotation.NonNull;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

class LogFileDeque extends AbstractQueue implements Deque {

    private LinkedList<LogFile> files;

    public LogFileDeque() {
        files = new LinkedList<>();
    }

    public LogFileDeque(@NonNull final Collection<? extends LogFile> c) {
        files = new LinkedList<>(c);
        sort();
    }

    private void sort() {
        // File compares abstract pathnames lexicographically, so files in one directory end up
        // ordered by name; for example, a name starting with 0 comes before one starting with f.
        Collections.sort(files);
    }

    public void prependFile(LogFile file) {
        files.addFirst(file);
        sort();
    }

    public void appendFile(LogFile file) {
        files.addLast(file);
        sort();
    }

    /**
     * Always returns true, since the list is unbounded.
     */
    public boolean offerFirstFile(LogFile file) {
        prependFile(file);
        return true;
    }

    public boolean offerLastFile(LogFile file) {
        appendFile(file);
        return true;
    }

    /**
     * The get and remove variants throw NoSuchElementException on an empty deque, while the peek
     * and poll variants return null.
     */
    public LogFile getFirstFile() {
        return files.getFirst();
    }

    public LogFile getLastFile() {
        return files.getLast();
    }

    public LogFile peekFirstFile() {
        return files.peekFirst();
    }

    public LogFile peekLastFile() {
        return files.peekLast();
    }

    public LogFile pollFile() {
        return files.poll();
    }

    public LogFile peekFile() {
        return files.peek();
    }

    /**
     * Same as removeFirstFile, so popping an empty deque throws.
     */
    public LogFile popFile() {
        return removeFirstFile();
    }

    public LogFile pollFirstFile() {
        return files.pollFirst();
    }

    public LogFile pollLastFile() {
        return files.pollLast();
    }

    public LogFile removeFirstFile() {
        return files.removeFirst();
    }

    public LogFile removeLastFile() {
        return files.removeLast();
    }

    public boolean offerFile(LogFile file) {
        // LinkedList.offer returns true, so this sorts and reports success.
        if (files.offer(file)) {
            sort();
            return true;
        } else {
            return false;
        }
    }

    public void pushFile(LogFile file) {
        prependFile(file);
    }

    @Override
    public void addFirst(Object o) {
        prependFile((LogFile)o);
    }

    @Override
    public void addLast(Object o) {
        appendFile((LogFile)o);
    }

    @NonNull
    @Override
    public Iterator<LogFile> descendingIterator() {
        // Iterates from the last file by name back to the first.
        return files.descendingIterator();
    }

    @Override
    public Object getFirst() {
        return getFirstFile();
    }

    @Override
    public Object getLast() {
        return getLastFile();
    }

    @NonNull
    @Override
    public Iterator<LogFile> iterator() {
        return files.iterator();
    }

    @Override
    public boolean offer(Object o) {
        return offerFile((LogFile)o);
    }

    @Override
    public boolean offerFirst(Object o) {
        return offerFirstFile((LogFile)o);
    }

    @Override
    public boolean offerLast(Object o) {
        return offerLastFile((LogFile)o);
    }

    @Override
    public Object peek() {
        return peekFile();
    }

    @Override
    public Object peekFirst() {
        return peekFirstFile();
    }

    @Override
    public Object peekLast() {
        return peekLastFile();
    }

    @Override
    public Object poll() {
        return pollFile();
    }

    @Override
    public Object pollFirst() {
        return pollFirstFile();
    }

    @Override
    public Object pollLast() {
        return pollLastFile();
    }

    @Override
    public Object pop() {
        return popFile();
    }

    @Override
    public void push(Object o) {
        pushFile((LogFile)o);
    }

    @Override
    public Object removeFirst() {
        return removeFirstFile();
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        // Matches by equals, which File defines by path, so a different instance with the same
        // path is removed.
        return files.removeFirstOccurrence(o);
    }

    @Override
    public Object removeLast() {
        return removeLastFile();
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        return files.removeLastOccurrence(o);
    }

    @Override
    public int size() {
        return files.size();
    }
}
