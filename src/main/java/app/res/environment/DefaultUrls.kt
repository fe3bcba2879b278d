package app.res.environment

import app.core.config.AppConfig

/**
 * The addresses used while no other environment is set: the web app, the GraphQL endpoint and the
 * log API come from settings; the app uses no other address.
 */
object DefaultUrls {
    fun get() = Url(
        TYPE = Environment2.LIVE,
        WS = "",
        API = AppConfig.setting("api_url", "https://api.partner.example/"),
        WEB = AppConfig.setting("web_url", "https://mitra.store.example/"),
        MOBILEWEB = "",
        ACE = "",
        TOME = "",
        TA = "",
        MOJITO = "",
        HADES = "",
        MERLIN = "",
        ACCOUNTS = "",
        INBOX = "",
        CHAT = "",
        WS_CHAT = "",
        GROUPCHAT = "",
        WS_GROUPCHAT = "",
        JS = "",
        KERO = "",
        JAHE = "",
        GOLDMERCHANT = "",
        PULSA = "",
        PULSA_API = "",
        PAY_ID = "",
        PAY = "",
        PAYMENT = "",
        GQL = AppConfig.setting("gql_url", "https://gql.marketplace.example/"),
        GW = "",
        GALADRIEL = "",
        FS = "",
        TOKOCASH = "",
        OMSCART = "",
        BOOKING = "",
        TIKET = "",
        IMT = "",
        LAKU6 = "",
        SELLER = "",
        PLAY = "",
        WS_PLAY = "",
        HUB = "",
        PCIDSS_CREDIT_CARD = ""
    )
}
