/*
 * Models a user profile as Gson-bound beans: an outer object wraps a nested Properties record
 * whose fields map to capitalized JSON keys. Properties.create builds a copy with fresh lists, and
 * both classes compare by value through equals.
 */
package de.pelridex.dasfest.tracking.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Profile {

    @SerializedName("properties")
    public Properties properties;

    public static class Properties {
        @SerializedName("Gender")
        public String gender;
        @SerializedName("Age")
        public int age;
        @SerializedName("Handicap")
        public boolean handicap;
        @SerializedName("Role")
        public int role;
        @SerializedName("Toilet")
        public String toilet;
        @SerializedName("Foods")
        public List<String> foods = new ArrayList<>();
        @SerializedName("UserId")
        public String userId;
        @SerializedName("OtherNeeds")
        public List<String> otherNeeds = new ArrayList<>();
        @SerializedName("Email")
        public String email;
        @SerializedName("OperatingSystem")
        public String operatingSystem;
        @SerializedName("DeviceModel")
        public String deviceModel;

        /**
         * Copies field by field and fills new ArrayLists from the source lists, so adding to or
         * removing from the copy's lists leaves the source untouched, while the String elements
         * themselves are shared. A null source, or a source whose lists are null, throws
         * NullPointerException.
         */
        public static Properties create(Properties properties) {
            Properties p = new Properties();
            p.gender = properties.gender;
            p.age = properties.age;
            p.handicap = properties.handicap;
            p.role = properties.role;
            p.toilet = properties.toilet;
            p.foods.addAll(properties.foods);
            p.userId = properties.userId;
            p.otherNeeds.addAll(properties.otherNeeds);
            p.email = properties.email;
            p.operatingSystem = properties.operatingSystem;
            p.deviceModel = properties.deviceModel;
            return p;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Properties that = (Properties) o;

            // Compares every field except operatingSystem and deviceModel, so two records that
            // differ only in device details are equal. Each String field matches when both sides
            // are null or both are equal.
            if (age != that.age) return false;
            if (handicap != that.handicap) return false;
            if (role != that.role) return false;
            if (gender != null ? !gender.equals(that.gender) : that.gender != null) return false;
            if (toilet != null ? !toilet.equals(that.toilet) : that.toilet != null) return false;
            // The lists are dereferenced without a null check, so a list set to null by
            // deserialization throws here. List equality is element by element and depends on
            // order.
            if (!foods.equals(that.foods)) return false;
            if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
            if (!otherNeeds.equals(that.otherNeeds)) return false;
            return !(email != null ? !email.equals(that.email) : that.email != null);

        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Profile profile = (Profile) o;

        // Equal when both properties are null, or when Properties.equals holds for them.
        return !(properties != null ? !properties.equals(profile.properties) : profile.properties != null);

    }
}
