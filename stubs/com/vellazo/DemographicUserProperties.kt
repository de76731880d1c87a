// Stand-in for the tenant's demographic settings: which fields a user must give before moving money.
package com.vellazo

data class DemographicUserProperties(
    /** Field names (for example "dateOfBirth", "address") the tenant requires; empty means none. */
    val requiredFields: List<String> = emptyList(),
)
