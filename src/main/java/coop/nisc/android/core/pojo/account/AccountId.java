/*
 * A serializable account identifier with value equality over the account number, the customer
 * number and the provider; systemID is carried along but takes no part in equality.
 */
package coop.nisc.android.core.pojo.account;

import coop.nisc.android.core.pojo.industry.SystemOfRecord;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies an {@link Account}. Java, so that the numbers stay boxed for Java callers and
 * platform-typed for Kotlin ones.
 */
public class AccountId implements Serializable {
    private Long acctNbr;
    private Long custNbr;
    private String provider;
    private SystemID systemID;

    public Long getAcctNbr() {
        return acctNbr;
    }

    public Long getCustNbr() {
        return custNbr;
    }

    public String getProvider() {
        return provider;
    }

    public SystemID getSystemID() {
        return systemID;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof check lets an instance of a subclass equal an AccountId.
        if (!(other instanceof AccountId)) return false;
        AccountId that = (AccountId) other;
        // Objects.equals treats two nulls as equal, so ids with all three fields null are equal.
        return Objects.equals(acctNbr, that.acctNbr) && Objects.equals(custNbr, that.custNbr)
                && Objects.equals(provider, that.provider);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal ids always have equal hashes
        // in hash maps.
        return Objects.hash(acctNbr, custNbr, provider);
    }

    /** The system of record an account belongs to. */
    public static class SystemID implements Serializable {
        private SystemOfRecord systemOfRecord;

        public SystemOfRecord getSystemOfRecord() {
            return systemOfRecord;
        }
    }
}
