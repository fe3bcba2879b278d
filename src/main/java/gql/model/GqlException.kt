package gql.model

import java.io.IOException

/**
 * A failed GraphQL request, with a message that can be shown to the user.
 */
class GqlException(message: String) : IOException(message)
