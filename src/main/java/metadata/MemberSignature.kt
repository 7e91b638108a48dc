/*
 * Builds string keys that identify class members, held in a data class so that equal strings give
 * equal keys. The private constructor leaves the companion factories as the only way in: fields
 * join name and descriptor with '#', methods and proto signatures join them directly, and
 * withIndex appends '@' and an index.
 */
package metadata

import metadata.deserialization.NameResolver
import metadata.jvm.JvmMemberSignature
import metadata.jvm.JvmMemberSignature.FieldSignature
import metadata.jvm.JvmMemberSignature.MethodSignature
import metadata.proto.MetadataProtos.ProtoMemberSignature

data class MemberSignature private constructor(val signature: String) {
    companion object {
        fun fromNameAndDesc(name: String, desc: String): MemberSignature {
            return MemberSignature("$name#$desc")
        }

        fun fromSignature(signature: JvmMemberSignature): MemberSignature {
            // Field "count" with desc "I" gives "count#I", while method "get" with "(I)V" gives
            // "get(I)V".
            return when(signature) {
                is FieldSignature -> {
                    fromNameAndDesc(signature.name, signature.desc)
                }
                is MethodSignature -> {
                    fromRawNameDesc(signature.name, signature.desc)
                }
            }
        }

        fun fromNameResolver(
            nameResolver: NameResolver,
            signature: ProtoMemberSignature
        ): MemberSignature {
            // Both indices are looked up in the resolver, and the result always takes the method
            // form with no separator.
            return fromRawNameDesc(
                nameResolver.getString(signature.nameIndex),
                nameResolver.getString(signature.descIndex))
        }

        fun fromRawNameDesc(name: String, desc: String): MemberSignature {
            return MemberSignature("$name$desc")
        }

        /**
         * For example, "get(I)V" with index 2 gives "get(I)V@2".
         */
        fun withIndex(signature: MemberSignature, index: Int) : MemberSignature {
            return MemberSignature("${signature.signature}@$index")
        }
    }
}
