package gql.model

import com.google.gson.annotations.SerializedName

/**
 * The GraphQL response envelope; data holds the selected root fields.
 */
data class GqlResponse<T>(
    @SerializedName("data")
    val data: T
)
