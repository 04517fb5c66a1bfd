package coop.nisc.android.core.pojo.trouble

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A trouble report on an account: sent when created and read back in the ticket lists. */
@Parcelize
data class TroubleTicket(
    @SerializedName("troubleTicketNbr") var troubleTicketNbr: Long = 0,
    @SerializedName("acctNbr") var accountNbr: Long = 0,
    @SerializedName("agmtIdNbr") var agreement: String? = null,
    @SerializedName("srvType") var serviceType: String? = null,
    @SerializedName("subRptCd") var subReportCd: String? = null,
    @SerializedName("reportedByNm") var reportByName: String? = null,
    @SerializedName("contactAgmtIdNbr") var reportByContactNumber: String? = null,
    @SerializedName("requestCallBackSw") @get:JvmName("requestCallBack") var requestCallBack: Boolean = false,
    @SerializedName("comments") var customerComments: String? = null,
    var status: String? = null,
    @SerializedName("subRptDesc") var subReportDesc: String? = null,
    var createdDate: Long = 0,
) : Parcelable
