// Stand-in for the img.ly SDK's DataSourceArrayList (not served by any registry): a parcelable list that backs the
// editor's item lists.
package ly.img.android.pesdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataSourceArrayList<T> extends ArrayList<T> implements Parcelable {

    public DataSourceArrayList() {
        super();
    }

    public DataSourceArrayList(int initialCapacity) {
        super(initialCapacity);
    }

    public DataSourceArrayList(Collection<T> c) {
        super(c);
    }

    @SuppressWarnings("unchecked")
    protected DataSourceArrayList(Parcel parcel) {
        super();
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            super.add((T) parcel.readValue(getClass().getClassLoader()));
        }
    }

    /** Replaces the content with the given list. */
    public void set(List<T> list) {
        // Content is replaced by clear and addAll without telling anyone, whereas the SDK's list
        // notifies its registered callbacks, such as list adapters, of changes.
        clear();
        addAll(list);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (T item : this) {
            dest.writeValue(item);
        }
    }

    public static final Creator<DataSourceArrayList> CREATOR = new Creator<DataSourceArrayList>() {
        @Override
        public DataSourceArrayList createFromParcel(Parcel in) {
            return new DataSourceArrayList(in);
        }

        @Override
        public DataSourceArrayList[] newArray(int size) {
            return new DataSourceArrayList[size];
        }
    };
}
