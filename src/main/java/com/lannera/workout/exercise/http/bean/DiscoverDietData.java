/*
 * Parcelable holder for a typed group of food messages, so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must stay in step: both handle the type
 * string first and then the list.
 */
package com.lannera.workout.exercise.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DiscoverDietData implements Parcelable {
    String type;
    List<FoodMessage> discover;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FoodMessage> getDiscover() {
        return discover;
    }

    public void setDiscover(List<FoodMessage> discover) {
        this.discover = discover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeList(discover);
    }
    public DiscoverDietData(){}

    /**
     * Reads the fields in the same order writeToParcel wrote them. The list is created empty first
     * because readList appends into an existing list, and it uses FoodMessage's class loader to
     * rebuild the elements.
     */
    protected DiscoverDietData(Parcel in) {
        this.type = in.readString();
        discover = new ArrayList<>();
        in.readList(discover, FoodMessage.class.getClassLoader());
    }

    public static final Creator<DiscoverDietData> CREATOR = new Creator<DiscoverDietData>() {
        @Override
        public DiscoverDietData createFromParcel(Parcel in) {
            return new DiscoverDietData(in);
        }

        @Override
        public DiscoverDietData[] newArray(int size) {
            return new DiscoverDietData[size];
        }
    };


}
