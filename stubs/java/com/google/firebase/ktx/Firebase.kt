// Stand-in for the Firebase KTX entry object (firebase-common-ktx is not served).
package com.google.firebase.ktx

object Firebase
