/*
 * Holds the usage chart's display toggles and an optional list of time-of-use rate entries, and
 * moves them through two channels. save and load persist every field in SharedPreferences under
 * matching keys, with the rate list stored as a Gson JSON string, and load falls back to the same
 * defaults the constructor uses. writeToParcel and Creator carry the object through a Parcel, so
 * both must keep the same field order. getFlowDirections turns the three flow toggles into the
 * list of flow directions to show.
 */
package coop.nisc.android.core.pojo.meter

import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor

@Mockable
class UsagePreferences(
    var showCost: Boolean = false,
    var showWeather: Boolean = true,
    var showUsage: Boolean = true,
    var showDemand: Boolean = false,
    var showConsumption: Boolean = true,
    var showGeneration: Boolean = true,
    var showNet: Boolean = true,
    var showTimeOfUse: Boolean = false,
    var touRatePreferences: ArrayList<RateTypeNameAndColor>? = null
) : Parcelable {


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UsagePreferences> = Creator()

        fun load(sharedPreferences : SharedPreferences) : UsagePreferences
        {
            // The result can be null, for instance when save stored a null list, because Gson
            // writes a null list as the JSON literal null.
            val touRatePrefs: ArrayList<RateTypeNameAndColor>? = Gson().fromJson(
                sharedPreferences.getString("touRatePreferences", ""),
                object : TypeToken<ArrayList<RateTypeNameAndColor>>() {}.type
            )

            // These defaults match the constructor defaults, so a key that was never saved loads
            // just as a new instance would be built.
            return UsagePreferences(
                showCost = sharedPreferences.getBoolean("showCost", false),
                showWeather  = sharedPreferences.getBoolean("showWeather", true),
                showUsage = sharedPreferences.getBoolean("showUsage", true),
                showDemand = sharedPreferences.getBoolean("showDemand", false),
                showConsumption = sharedPreferences.getBoolean("showConsumption", true),
                showGeneration = sharedPreferences.getBoolean("showGeneration", true),
                showNet = sharedPreferences.getBoolean("showNet", true),
                showTimeOfUse = sharedPreferences.getBoolean("showTimeOfUse", false),
                touRatePreferences = touRatePrefs
            )
        }
        /**
         * Sets only the three flow-direction keys back to true in storage; an already loaded
         * instance keeps its old values until load runs again, and apply writes asynchronously.
         */
        @JvmStatic
        fun resetFlowDirectionVisibility(sharedPreferences: SharedPreferences)
        {
            sharedPreferences.edit()
                .putBoolean("showConsumption", true)
                .putBoolean("showGeneration", true)
                .putBoolean("showNet", true)
                .apply()
        }
    }

    class Creator : Parcelable.Creator<UsagePreferences> {
        override fun createFromParcel(parcel: Parcel): UsagePreferences {
            // Arguments are read by position in exactly the order writeToParcel writes them: cost,
            // weather, usage, demand, consumption, generation, net, time of use, then the list
            // flag; reordering either side shifts every later value.
            return UsagePreferences(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if(parcel.readInt() == 0) // a zero flag means the list was null
                    null
                else {
                    // The size comes before the elements, and each element is read by
                    // RateTypeNameAndColor's own creator, so its layout must match that class's
                    // writeToParcel.
                    val size = parcel.readInt()
                    val ratePrefs = ArrayList<RateTypeNameAndColor>(size)
                    for (i in 0 until size)
                        ratePrefs.add(RateTypeNameAndColor.CREATOR.createFromParcel(parcel))
                    ratePrefs
                }
            )
        }

        override fun newArray(size: Int): Array<UsagePreferences?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Consumption maps to FORWARD, generation to REVERSE and net to NET, and TOTAL is always
     * appended last; for example, only showNet on gives [NET, TOTAL] and all three off gives
     * [TOTAL].
     */
    fun getFlowDirections() : ArrayList<FlowDirection>
    {
        val flowDirections = arrayListOf<FlowDirection>()

        if(showConsumption)
            flowDirections.add(FlowDirection.FORWARD)

        if(showGeneration)
            flowDirections.add(FlowDirection.REVERSE)

        if(showNet)
            flowDirections.add(FlowDirection.NET)

        flowDirections.add(FlowDirection.TOTAL)

        return flowDirections
    }

    fun save(sharedPreferences: SharedPreferences)
    {
        val rateTypePreferencesJson = Gson().toJson(touRatePreferences)
        sharedPreferences.edit()
            .putBoolean("showWeather", showWeather)
            .putBoolean("showDemand",showDemand)
            .putBoolean("showUsage", showUsage)
            .putBoolean("showCost", showCost)
            .putBoolean("showConsumption", showConsumption)
            .putBoolean("showGeneration", showGeneration)
            .putBoolean("showNet", showNet)
            .putBoolean("showTimeOfUse", showTimeOfUse)
            .putString("touRatePreferences", rateTypePreferencesJson)
            .apply()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go out as 1 or 0; the list is written as a presence flag, then, only when present,
     * its size and each element in list order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (showCost) 1 else 0)
        dest.writeInt(if (showWeather) 1 else 0)
        dest.writeInt(if (showUsage) 1 else 0)
        dest.writeInt(if (showDemand) 1 else 0)
        dest.writeInt(if (showConsumption) 1 else 0)
        dest.writeInt(if (showGeneration) 1 else 0)
        dest.writeInt(if (showNet) 1 else 0)
        dest.writeInt(if (showTimeOfUse) 1 else 0)
        if(touRatePreferences == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            touRatePreferences!!.let{ rateTypePreferences ->
                dest.writeInt(rateTypePreferences.size)
                rateTypePreferences.forEach { it.writeToParcel(dest, flags) }
            }
        }
    }
}
