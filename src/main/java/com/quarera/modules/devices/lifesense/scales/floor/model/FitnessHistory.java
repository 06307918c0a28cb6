/*
 * Represents one scale measurement (date, weight, electrical resistance), stored through ORMLite,
 * mapped for Gson and passed between components as a Parcelable. Its body-composition getters
 * combine weight and resistance with the attached userData (height, sex, age) to estimate BMI,
 * water, fat, muscle and bone mass. Each of those estimates is clamped at 0. The water, fat,
 * muscle and bone getters also return 0 when weight is 0 or resistance is below 1. The two
 * comparators order records by date in either direction.
 */
package com.quarera.modules.devices.lifesense.scales.floor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.quarera.R;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.network.model.UserData;

import java.util.Comparator;
import java.util.Date;

public class FitnessHistory implements Parcelable{
    public static final String EXTRA_FITNESS_HISTORY = "com.quarera.db_data.extras.FITNESS_HISTORY";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    @SerializedName("id")
    public int id;
    @DatabaseField(canBeNull = false, dataType = DataType.DATE_LONG)
    @SerializedName("date")
    public Date date;
    @DatabaseField
    @SerializedName("weight")
    public double weight;
    @DatabaseField
    @SerializedName("resistance")
    public double resistance;

    /**
     * foreignAutoRefresh makes ORMLite load the referenced device's fields whenever this record is
     * queried.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public UserDevice userDevice;

    /**
     * userData has no DatabaseField, so it is not stored with the record. It only travels through
     * the Parcel, and it must be assigned before any getter that reads height, sex or age.
     */
    public UserData userData;

    public FitnessHistory(){
    }

    public int getID() {
        return id;
    }

    /**
     * Height is divided by 100 before squaring. For example, weight 70 and height 175 give 70 /
     * 1.75² ≈ 22.86. A weight of 0 returns 0 without reading userData.
     */
    public double getBodyMassIndex(){
        double res = 0;
        if(weight != 0){
            double d = userData.height / 100.0F;
            res = weight / (d * d);
        }
        return res;
    }

    /**
     * BMI is truncated to an int before banding, so 25.9 counts as NORMAL. The bands are: up to 18
     * DEBILITATION, up to 25 NORMAL, up to 30 OVERWEIGHT, anything higher OBESITY. Weight 0 gives
     * index 0, which is DEBILITATION.
     */
    public static MASS getMassType(float height, double weight){
        int index = (int) getBodyMassIndex(weight, height);
        return  index <= 18 ?  MASS.DEBILITATION : index <= 25 ?  MASS.NORMAL : index <= 30 ?  MASS.OVERWEIGHT : MASS.OBESITY;
    }

    /**
     * Static variant for callers without a userData; note its parameter order (weight, height) is
     * the reverse of the public getMassType.
     */
    private static double getBodyMassIndex(double weight , float height){
        double res = 0;
        if(weight != 0){
            double d = height / 100.0F;
            res = weight / (d * d);
        }
        return res;
    }

    public MASS getMassType(){
        int index = (int) getBodyMassIndex();
        return index <= 18 ? MASS.DEBILITATION : index <= 25 ? MASS.NORMAL : index <= 30 ? MASS.OVERWEIGHT : MASS.OBESITY;
    }

    public enum MASS{
        DEBILITATION{
            @Override public int getResIdColor() {return  R.color.circle_color_1;}
        },
        NORMAL{
            @Override public int getResIdColor() {return  R.color.circle_color_2;}
        },
        OVERWEIGHT{
            @Override public int getResIdColor() {return  R.color.circle_color_3;}
        },
        OBESITY{
            @Override public int getResIdColor() {return  R.color.circle_color_4;}
        };
        public abstract int getResIdColor();
    }

    public double getWaterInBodyPercent(){
        // isDataMissing guards the divisions by weight and resistance below; with no usable data the
        // result is 0.
        if(isDataMissing()) return 0;
        double d = getWaterInBodyMass();
        if(d <= 0) return 0;
        // Turns water mass into a share of weight; for example, 42 of water at weight 70 gives 60.
        return d / weight * 100;
    }
    public double getFatPercent(){
        if(isDataMissing()) return 0;
        double d = getFatMass();
        if(d <= 0) return 0;
        return d / weight * 100;
    }

    public double getMuscleMass(){
        if(isDataMissing()) return 0;
        // Bone mass is subtracted at the end, so this also runs the bone and water estimates; a
        // negative result is clamped to 0.
        double d =  0.401 * getHeightSquare() / resistance + 3.825 * userData.sex - 0.071 * userData.age + 5.102 - getBoneMass();
        return d <= 0 ? 0 : d;
    }

    public double getBoneMass(){
        if(isDataMissing()) return 0;
        // sex == 1 selects the female age bands; any other value uses the male bands.
        double d = userData.sex == 1 ? getFemaleBone() : getMaleBone();
        return d <= 0 ? 0 : d;
    }

    private double getWaterInBodyMass(){
        // Adults use a sex-specific linear formula. Younger users get water from fat-free mass,
        // scaled by an age-dependent hydration factor up to age 10 and by a fixed 0.732 above
        // that.
        if(userData.age >= 18)
            return userData.sex == 1
                    ? 0.3821 * getHeightSquare() / resistance + 0.1052 * weight + 8.3148
                    : 0.3963 * getHeightSquare() / resistance + 0.143 * weight + 8.399;

        return  userData.age <= 10 ? getFatFreeMassHydration() * getFatFreeMass() : 0.732 * getFatFreeMass();
    }

    private double getFatMass(){

        // Fat mass is weight minus fat-free mass, which is recovered by dividing water by the
        // hydration factor. Every age above 10, adults included, uses 0.732 here.
        return  userData.age <= 10 ? weight - getWaterInBodyMass() / getFatFreeMassHydration() : weight - getWaterInBodyMass() / 0.732;

    }

    private double getMaleBone(){
        // Index 0 remains for ages above 74, where getBone uses a resistance-only formula. The
        // bands run up to 21, 35, 60 and 74.
        int i = 0;
        if(userData.age <= 21) i = 1;
        else if(userData.age <= 35) i = 2;
        else if(userData.age <= 60) i = 3;
        else if(userData.age <= 74) i = 4;
        return getBone(i);
    }

    private double getFemaleBone(){
        // Same scheme as the male bands, but the first and third bounds are 20 and 55.
        int i = 0;
        if(userData.age <= 20) i = 1;
        else if(userData.age <= 35) i = 2;
        else if(userData.age <= 55) i = 3;
        else if(userData.age <= 74) i = 4;
        return getBone(i);
    }

    // linear from 0.758 at age 5 to 0.732 at age 10
    private double getFatFreeMassHydration(){
        // For example, age 7 gives 0.758 − 0.026 · 2 / 5 = 0.7476. The line is not clamped outside
        // ages 5 to 10.
        return 0.758 + (0.732 - 0.758) * (userData.age - 5) / 5.0;
    }

    private double getFatFreeMass(){
        return 0.61 * getHeightSquare() / resistance + 0.25 * weight + 1.31;
    }

    private double getHeightSquare(){
        // Unlike getBodyMassIndex, the height is squared as stored, without dividing by 100.
        return userData.height * userData.height;
    }

    /**
     * Index 0 is a quadratic in resistance alone. Indices 1 to 4 select coefficients for the cubic
     * d1·w³ − d2·w² + d3·w − d4 in water mass w.
     */
    private double getBone(int index){
        if(index == 0) return  8E-5 * Math.pow(resistance, 2) - 0.0845 * resistance + 29.608;
        double d1 = 0, d2 = 0, d3 = 0, d4 = 0;
        double water = getWaterInBodyMass();
        switch (index){
            case 1:
                d1 = 0.0004;
                d2 = 0.0371;
                d3 = 1.5336;
                d4 = 14.151;
                break;
            case 2:
                d1 = 0.0014;
                d2 = 0.1402;
                d3 = 4.8745;
                d4 = 49.762;
                break;
            case 3:
                d1 = 0.0001;
                d2 = 0.0176;
                d3 = 1.0243;
                d4 = 10.212;
                break;
            case 4:
                d1 = 0.0002;
                d2 = 0.0163;
                d3 = 0.7609;
                d4 = 4.4131;
                break;
        }
        return d1 * Math.pow(water, 3) - d2 * Math.pow(water, 2) + d3 * water - d4;
    }

    private boolean isDataMissing(){
        // Requiring resistance of at least 1 also rules out 0, which protects every division by
        // resistance.
        return weight == 0 || resistance < 1;
    }

    /**
     * Compares rhs against lhs, so sorting with it puts the newest record first.
     */
    public static final Comparator<FitnessHistory> DATE_COMPARATOR = new Comparator<FitnessHistory>() {
        @Override
        public int compare(FitnessHistory lhs, FitnessHistory rhs) {
        return  rhs.date.compareTo(lhs.date);
    }
    };

    /**
     * Ascending order, oldest record first.
     */
    public static final Comparator<FitnessHistory> DATE_REVERSE_COMPARATOR = new Comparator<FitnessHistory>() {
        @Override
        public int compare(FitnessHistory lhs, FitnessHistory rhs) {
            return  lhs.date.compareTo(rhs.date);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written in the same order the Parcel constructor reads them back. A null date
        // fails here.
        dest.writeInt(id);
        dest.writeLong(date.getTime());
        dest.writeDouble(weight);
        dest.writeDouble(resistance);

        dest.writeParcelable(userData, 0);
        dest.writeParcelable(userDevice, 0);
    }

    public static final Parcelable.Creator<FitnessHistory> CREATOR = new Parcelable.Creator<FitnessHistory>() {
        public FitnessHistory createFromParcel(Parcel in) {
            return new FitnessHistory(in);
        }

        public FitnessHistory[] newArray(int size) {
            return new FitnessHistory[size];
        }
    };

    private FitnessHistory(Parcel in) {
        id = in.readInt();
        date = new Date(in.readLong());
        weight = in.readDouble();
        resistance = in.readDouble();

        userData = in.readParcelable(UserData.class.getClassLoader());
        userDevice = in.readParcelable(UserDevice.class.getClassLoader());
    }

}
