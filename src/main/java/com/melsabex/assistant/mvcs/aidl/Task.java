/*
 * Carries one unit of work between processes as a Parcelable. A task holds scheduling data
 * (weight, index, times, flags), result data (label, code, duration, state, bytes, tags) and
 * optional extras. writeToParcel and the private Parcel constructor must stay in lockstep, so
 * adding or moving a field means editing both. A static free list, guarded by sPoolLock and linked
 * through nextInPool, lets callers reuse instances through obtain and recycle. A task enters that
 * pool only when it is marked recyclable, and it is reset both on entry and on exit.
 */
package com.melsabex.assistant.mvcs.aidl;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Task implements Parcelable {
    private String name;
    private String key;
    /**
     * 权重,取值范围1~20
     */
    private int weight;

    private long startTime;
    private int index;
    private boolean enabled;

    /**
     * 附加对象,不参与序列化
     */
    public Object tag;

    /**
     * objects is never parcelled and is shared by reference in copy, while size is parcelled on
     * its own, independent of objects.
     */
    private int size;
    private Object[] objects;

    private Bundle extras;

    private int flags;

    /**
     * Builds the duplicate through copy() rather than Object.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }


    public Task(final boolean enabled) {
        this(null, 0, enabled);
    }

    /**
     * Fields not set here keep Java defaults: key, label, state, data, tags, extras and objects
     * are null, and refCount is 0.
     */
    public Task(final String name, final int index, final boolean enabled) {
        this.name = name;
        this.index = index;
        this.enabled = enabled;
        // Same default flags value that resetState restores.
        this.flags = 0x00000011;
        weight = 1;
        active = true;
        recyclable = false;
        endTime = 0;
        startTime = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel emits them; a mismatch would shift every
     * later read onto the wrong field.
     */
    private Task(final Parcel source) {
        startTime = source.readLong();
        endTime = source.readLong();
        enabled = source.readInt() == 1;
        flags = source.readInt();
        weight = source.readInt();
        active = source.readInt() == 1;
        recyclable = source.readInt() == 1;
        refCount = source.readInt();
        label = source.readString();
        code = source.readInt();
        duration = source.readLong();
        state = source.readBundle();
        final int length = source.readInt();
        // A zero or negative length leaves data null. A declared length larger than the bytes left
        // in the parcel is rejected before any allocation, so a bad length cannot trigger a huge
        // array.
        if (length > 0) {
            if (length > source.dataAvail()) {
                throw new BadParcelableException("bad array length " + length);
            }
            data = new byte[length];
            source.readByteArray(data);
        }
        // After unparcelling, tags is always a fresh list, possibly empty.
        tags = new ArrayList<>();
        source.readStringList(tags);
        key = source.readString();
        name = source.readString();
        index = source.readInt();
        size = source.readInt();
        // Only the value 1 marks a following Bundle; writeToParcel writes -1 for none, which
        // leaves extras null.
        if (source.readInt() == 1) {
            extras = source.readBundle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(this.flags);
        dest.writeInt(weight);
        dest.writeInt(active ? 1 : 0);
        dest.writeInt(recyclable ? 1 : 0);
        dest.writeInt(refCount);
        dest.writeString(label);
        dest.writeInt(code);
        dest.writeLong(duration);
        dest.writeBundle(state);

        // A null array and an empty array both write a bare 0, so both come back as null.
        if (data != null && data.length > 0) {
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        } else {
            dest.writeInt(0);
        }

        dest.writeStringList(tags);

        dest.writeString(key);
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeInt(size);

        if (extras != null) {
            dest.writeInt(1);
            dest.writeBundle(extras);
        } else {
            dest.writeInt(-1);
        }

    }

    /**
     * createFromParcel and newArray simply route through createTask and newTaskArray.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        public Task createTask(final Parcel source) {
            return new Task(source);
        }

        public Task[] newTaskArray(final int size) {
            return new Task[size];
        }

        @Override
        public Task createFromParcel(Parcel source) {
            return createTask(source);
        }

        @Override
        public Task[] newArray(int size) {
            return newTaskArray(size);
        }

    };

    /**
     * Starts from the constructor defaults and then copies fields one by one. tags gets a new
     * list, but state, data, objects, extras and tag are shared by reference, so changing one
     * task's bytes or Bundle contents shows in the other. recyclable, refCount and nextInPool are
     * not copied, so the copy is non-recyclable, has a count of zero and is outside the pool.
     */
    public Task copy() {
        final Task ret = new Task(enabled);
        ret.startTime = startTime;
        ret.endTime = endTime;
        ret.name = name;
        ret.weight = weight;
        ret.label = label;
        ret.code = code;
        ret.duration = duration;
        ret.state = state;
        ret.data = data;
        ret.tags = tags == null ? null : new ArrayList<>(tags);
        ret.active = active;
        ret.flags = flags;
        ret.objects = objects;
        ret.extras = extras;
        ret.size = size;
        ret.key = key;
        ret.tag = tag;
        ret.index = index;
        return ret;
    }

    private String label;

    /**
     * 状态码
     */
    private int code;

    /**
     * 执行时长
     */
    private long duration;
    /**
     * 对象状态
     */
    private Bundle state;
    /**
     * 数据
     */
    private byte[] data;
    /**
     * 标签
     */
    private List<String> tags;

    private boolean active;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Clamps the value into 1..20: 25 becomes 20, 0 or -3 become 1, and 7 stays 7.
     */
    public void setWeight(final int weight) {
        int value = weight;
        if (weight > 20) {
            value = 20;
        } else if (weight < 1) {
            value = 1;
        }
        this.weight = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setSize(final int size) {
        this.size = size;
    }

    public void setObjects(final Object[] objs) {
        objects = objs;
    }

    public void clearTags() {
        if (tags != null) {
            tags.clear();
        }
    }

    /**
     * label becomes an empty string rather than null.
     */
    public void resetInfo() {
        label = "";
        code = 0;
        state = null;
    }

    private static final int MAX_POOL_SIZE = 10;
    private static final Object sPoolLock = new Object();
    private static Task sPool;
    private static int sPoolSize = 0;

    /**
     * Pops the head of the pool under the lock, resets it and unlinks it. The pool is a stack, so
     * the most recently recycled task is reused first. reset clears enabled, which is why enabled
     * is set afterwards. When the pool is empty, a new task is built outside the lock.
     */
    public static Task obtain(final boolean enabled) {
        synchronized (sPoolLock) {
            if (sPool != null) {
                final Task task = sPool;
                sPool = task.nextInPool;
                task.reset();
                task.nextInPool = null;
                sPoolSize--;
                task.setEnabled(enabled);
                return task;
            }
        }
        return new Task(enabled);
    }

    /**
     * Restores the constructor defaults. tags keeps its list object but is emptied, and recyclable
     * goes back to false, so a task from obtain must be marked recyclable again before recycle
     * will pool it.
     */
    private void resetState() {
        resetInfo();
        clearTags();
        startTime = 0;
        endTime = 0;
        objects = null;
        extras = null;
        size = 0;
        index = 0;
        flags = 0x00000011;
        weight = 1;
        active = true;
        recyclable = false;
        refCount = 0;
        key = null;
        name = null;
        enabled = false;
        tag = null;
    }

    public void reset() {
        resetState();
    }


    /**
     * Does nothing unless the task is recyclable and fewer than MAX_POOL_SIZE (10) tasks are
     * pooled. The task is linked in before reset runs, and reset leaves nextInPool alone, so the
     * link survives. After this call the caller should not touch the task, because obtain may hand
     * it to someone else.
     */
    public void recycle() {
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE && recyclable) {
                nextInPool = sPool;
                sPool = this;
                reset();
                sPoolSize++;
            }
        }
    }

    public void setStartTime(final long time) {
        startTime = time;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 是否可用于重用
     */
    private boolean recyclable;

    public void setRecyclable(final boolean recyclable) {
        this.recyclable = recyclable;
    }

    public int getRefCount() {
        return refCount;
    }

    /**
     * obtain and recycle never consult this count, and resetState sets it back to 0.
     */
    public void acquire() {
        refCount++;
    }

    public void release() {
        refCount--;
    }

    /**
     * 引用计数器
     */
    private int refCount;


    /**
     * Set only while this task sits in the pool; obtain clears it when the task leaves.
     */
    private Task nextInPool;
}
