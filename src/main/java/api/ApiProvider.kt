package api

/** The template list API (TemplatePagingSource): pages of a tag's templates after the last id seen. */
object ApiProvider {

    class TemplateApi {
        suspend fun getTemplates(tag: String, limit: Int, after: String?) =
            ApiClient.getService().getTemplates(tag, limit, after)
    }

    @JvmStatic
    fun templateApi() = TemplateApi()
}
