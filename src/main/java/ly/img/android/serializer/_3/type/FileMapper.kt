/*
 * Converts between nested string-keyed maps and PESDKFile object graphs by reflection, and
 * resolves bare resource names to URIs. readFrom and writeFrom fetch a cached ObjectReader for
 * PESDKFile. Each ObjectReader inspects its class once, pairs get/set methods and public fields
 * into accessor lambdas, and records the values of a fresh instance as defaults. Reading walks a
 * map entry by entry through setValue and readObject, which tries parse methods, arrays, enums and
 * boxed numbers, and then a nested reader for the property type. Writing walks the getters,
 * recursing into the reader of each value's runtime class and leaving out values equal to the
 * recorded defaults. Readers are created lazily in the shared readers cache, so a nested type is
 * inspected the first time one of its values is met.
 */
package ly.img.android.serializer._3.type

import android.net.Uri
import android.util.Log
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Locale
import kotlin.UninitializedPropertyAccessException
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.decoder.Decoder
import ly.img.android.pesdk.utils.Trace
import ly.img.android.serializer._3._0._0.PESDKFile

object FileMapper {
    private val mapper: ObjectMapper = ObjectMapper()

    /**
     * Cache of one reader per class, filled on first request and reused for every later request;
     * entries are never removed.
     */
    private val readers = LinkedHashMap<Class<*>, ObjectReader<*>>()
    /**
     * Returns the cached reader for clazz, or builds one and stores it. Building runs the reader's
     * reflection and default-value pass, which may itself create instances of clazz. The unchecked
     * cast holds because each entry is stored under the class it was built for.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getReader(clazz: Class<T>): ObjectReader<T> {
        return (readers[clazz] ?: run {
            val newReader: ObjectReader<T> = mapper.reader<T>(clazz)
            readers[clazz] = newReader
            newReader
        }) as ObjectReader<T>
    }

    /**
     * Builds a PESDKFile from a parsed configuration map; setValue logs and skips unknown keys, so
     * they do not end the read.
     */
    fun readFrom(map: Map<String, Any>): PESDKFile {
        return getReader(PESDKFile::class.java).readObjectMap(map)
    }

    /**
     * Serializes a PESDKFile into nested maps, lists and plain values. The cast to Map holds when
     * the instance takes the map branch of writeObject, that is when its class has no writeRaw
     * method and no WriteAsString annotation.
     */
    fun writeFrom(obj: PESDKFile): Map<String, Any?> {
        return getReader(PESDKFile::class.java).writeObject(obj) as Map<String, Any?>
    }

    /**
     * Thin factory used only by getReader; it keeps no state of its own.
     */
    class ObjectMapper {
        fun <T> reader(c: Class<T>): ObjectReader<T> {
            return FileMapper.ObjectReader(c)
        }
    }

    /**
     * Resolves a configuration value to a Uri. Values containing a scheme separator are parsed
     * directly, and all others are first looked up as resource names of the app package.
     */
    fun parseUri(value: String): Uri {
        return if (!value.contains("://")) {
            val context = IMGLY.getAppContext()
            val resources = context.resources
            // Lookup order is drawable, then raw, then any resource type. Resources.getIdentifier
            // returns 0 when nothing matches, so each later lookup runs only if the earlier ones
            // failed; a name present both as drawable and raw resolves to the drawable.
            var identifier = resources.getIdentifier(
                value,
                "drawable",
                context.packageName
            )
            if (identifier == 0) {
                identifier = resources.getIdentifier(value, "raw", context.packageName)
            }
            if (identifier == 0) {
                identifier = resources.getIdentifier(value, null, context.packageName)
            }
            if (identifier != 0) {
                Decoder.resourceToUri(resources, identifier)
            } else {
                // A bare name with no matching resource falls back to a plain parse, which yields
                // a relative Uri without a scheme.
                Uri.parse(value)
            }
        } else {
            Uri.parse(value)
        }
    }


    /**
     * Reflection-based mapper for one class c: it holds accessor lambdas keyed by property name
     * and converts values in both directions. Nested values go through readers obtained from
     * getReader, so every class in an object graph gets its own cached reader.
     */
    class ObjectReader<T>(val c: Class<T>) {

        /**
         * Describes the value currently being converted. It is set just before each conversion,
         * embedded in exception and log messages, and keeps its last value after the conversion
         * ends.
         */
        var currentParseValueForErrors = "Unknown"

        /**
         * Set when c has a public method named parseRaw or writeRaw. readObject and writeObject
         * check these flags to route values through readRaw and writeRaw instead of maps.
         */
        private var hasParser = false
        private var hasWriter = false

        /**
         * Property values read from a fresh instance of c; writeObject skips a property whose
         * current raw value equals its entry here.
         */
        private val valueDefaultMap = LinkedHashMap<String, Any?>()
        /**
         * Unconverted getters for every getter-like method and public field found. Unlike the
         * other two maps it is not pruned to paired names, which keeps the writeRaw entry
         * available to writeRaw().
         */
        private val valueRawGetMap = LinkedHashMap<String, T.() -> Any?>()
        /**
         * Getters that return the written form (string, raw primitive or nested map). After init,
         * every key here also has a setter in valueSetMap.
         */
        private val valueGetMap = LinkedHashMap<String, T.() -> Any?>()
        /**
         * Setters that take the raw configuration value and convert it to the property type before
         * assigning it.
         */
        private val valueSetMap = LinkedHashMap<String, T.(Any?) -> Unit>()

        init {
            // Primitive, boxed, array and enum classes are converted directly by readObject and
            // writeObject, so they get no property maps. The check lowercases simpleName, so
            // Integer and Boolean match as well as int and boolean.
            if (!PRIMITIVE_NAMES.contains(c.simpleName.lowercase(Locale.ROOT)) && !c.isArray && !c.isPrimitive && !c.isEnum) {
                init()
            }
        }

        // Collects the getters, setters and public fields of c as accessor lambdas
        fun init() {
            // c.methods returns public methods only, inherited ones included, so private or
            // protected accessors are never mapped.
            for (method in c.methods) {
                var name: String = method.name


                // These flags are what readObject and writeObject consult; the methods themselves
                // are registered further down under the names parseRaw and writeRaw.
                if (name == "parseRaw") hasParser = true

                if (name == "writeRaw") hasWriter = true

                val isSetter = name.startsWith("set")
                val isGetter = name.startsWith("get")

                if (isSetter || isGetter) {
                    // The prefix is dropped and the rest decapitalized, so getOpacity and
                    // setOpacity both become opacity; this shared name is how a getter is paired
                    // with its setter.
                    name = name.substring(3).decapitalize(Locale.ROOT)
                }

                // Only single-argument setters are registered. Overloads with the same name
                // overwrite each other, so the one reflection lists last wins.
                if ((isSetter || name == "parseRaw") && method.parameterTypes.size == 1) {
                    val type = method.parameterTypes[0]

                    // Primitive and boxed-number parameters go through convertNumberTo, so a JSON
                    // double such as 3.9 sent to an int setter arrives as 3.
                    if (type.isPrimitive || type is Number || PRIMITIVE_NAMES.contains(
                            type.simpleName.lowercase(
                                Locale.ROOT
                            )
                        )
                    ) {
                        // A null configuration value leaves the property untouched and never
                        // reaches a primitive parameter.
                        valueSetMap[name] = { value: Any? ->
                            currentParseValueForErrors = "Primitive value $name in $c"
                            if (value !== null) {
                                // With a NumberRange annotation, conversion and invocation errors
                                // propagate to the caller. Without it, any exception is printed
                                // and the value is dropped.
                                val annotation = method.getAnnotation(NumberRange::class.java)
                                if (annotation != null) {
                                    method.invoke(
                                        this, convertNumberTo(
                                            value,
                                            type,
                                            annotation.from,
                                            annotation.to
                                        )
                                    )
                                } else {
                                    try {
                                        method.invoke(this, convertNumberTo(value, type))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                        }
                    } else if (String::class.java.isAssignableFrom(type)) {
                        // Whatever arrives is turned into its string form: a number 5 becomes "5",
                        // and a null becomes the text null.
                        valueSetMap[name] = { value: Any? ->
                            currentParseValueForErrors =
                                "String value $name in $c"
                            method.invoke(this, value.toString())
                        }
                    } else {
                        // Other parameter types are converted recursively through readObject,
                        // which may build a nested object with its own reader.
                        valueSetMap[name] = { value: Any? ->
                            currentParseValueForErrors = "Value $name in $c of type $type"
                            val readObject: Any? = readObject(value, type)
                            if (readObject == null || type.isAssignableFrom(readObject.javaClass)) {
                                method.invoke(this, readObject)
                            } else {
                                Log.e(
                                    "ImglyConfigLoader",
                                    "Converted value has type ${readObject?.javaClass?.name} but require incopatible type $type"
                                )
                            }
                        }
                    }

                } else if ((isGetter || name == "writeRaw") && method.parameterTypes.isEmpty()) {

                    // Getter branch: prefixed getters and a no-argument writeRaw are collected
                    // here, and getClass is collected as class as well.
                    val type = method.returnType
                    val annotated = method.getAnnotation(WriteAsString::class.java) != null

                    // A raw getter is stored for every getter, whether or not it survives pairing;
                    // default detection and writeRaw use it.
                    valueRawGetMap[name] = {
                        method.invoke(this)
                    }

                    // WriteAsString writes the value's toString text, and a null value stays null.
                    if (annotated) {
                        valueGetMap[name] = { method.invoke(this)?.toString() }
                    } else {

                        when {
                            type.isPrimitive || type is Number -> {
                                valueGetMap[name] = {
                                    method.invoke(this)
                                }
                            }
                            String::class.java.isAssignableFrom(type) -> {
                                valueGetMap[name] = {
                                    method.invoke(this) as String?
                                }
                            }
                            else -> {
                                // Non-null nested values are written by the reader of their
                                // runtime class, so a subclass instance is serialized with its own
                                // properties rather than those of the declared return type.
                                valueGetMap[name] = {
                                    val value = method.invoke(this)

                                    if (value === null) null else getReader(value.javaClass).writeObject(
                                        value
                                    )

                                }
                            }
                        }
                    }
                }
            }


            // keep only values that have both a getter and a setter
            val unpaired = valueGetMap.filter { (t, _) ->
                !valueSetMap.containsKey(t)
            } + valueSetMap.filter { (t, _) ->
                !valueGetMap.containsKey(t)
            }
            // Names are collected first and removed afterwards, so neither map changes while it is
            // being filtered. A getter getId without setId is then neither written nor read.
            for (v in unpaired.keys) {
                valueGetMap.remove(v)
                valueSetMap.remove(v)
            }



            // Public fields cover properties that no accessor pair handles; static and final
            // fields are skipped.
            for (field in c.fields) {
                if (Modifier.isStatic(field.modifiers) || Modifier.isFinal(field.modifiers)) continue
                val name = field.name

                // An accessor pair takes precedence over a field with the same name, so such a
                // property is read and written through its methods.
                if (valueSetMap.containsKey(name) || valueGetMap.containsKey(name)) continue

                // The raw field getter feeds default detection in the same way as raw method
                // getters.
                valueRawGetMap[name] = {
                    field.get(this)
                }
                val annotated = field.getAnnotation(WriteAsString::class.java) != null
                val type = field.type
                // This string getter is kept because every later getter assignment for a field is
                // guarded by !annotated.
                if (annotated) valueGetMap[name] = {
                    field.get(this)?.toString()
                }
                when {
                    type.isPrimitive || type is Number -> {
                        // Field setters mirror the method setters, except that conversion errors
                        // for unannotated fields are not caught here and propagate.
                        valueSetMap[name] = { value: Any? ->
                            currentParseValueForErrors = "Primitive field value $name in $c"
                            if (value !== null) {
                                val annotation = field.getAnnotation(NumberRange::class.java)
                                if (annotation != null) {
                                    field.set(
                                        this, convertNumberTo(
                                            value,
                                            type,
                                            annotation.from,
                                            annotation.to
                                        )
                                    )
                                } else {
                                    field.set(this, convertNumberTo(value, type))
                                }
                            }
                        }
                        if (!annotated) {
                            valueGetMap[name] = {
                                field.get(this)
                            }
                        }
                    }

                    String::class.java.isAssignableFrom(type) -> {
                        // Here too a null value is stored as the text null.
                        valueSetMap[name] = { value: Any? ->
                            currentParseValueForErrors = "String value $name in $c"
                            field.set(this, value.toString())
                        }
                        if (!annotated) {
                            valueGetMap[name] = {
                                field.get(this) as String?
                            }
                        }
                    }
                    else -> {
                        // The result of readObject is assigned without a type check, so a value
                        // that does not fit the field type makes field.set throw.
                        valueSetMap[name] = { value: Any? ->
                            currentParseValueForErrors = "Value $name in $c of type $type"
                            field.set(this, readObject(value, type))
                        }
                        if (!annotated) {
                            valueGetMap[name] =  {
                                val value = field.get(this)
                                if (value === null) null else getReader(value.javaClass).writeObject(
                                    value
                                )
                            }
                        }
                    }

                }

            }


            // Record the default values of a fresh instance, so that writeObject can skip them
            if (!Modifier.isAbstract(c.modifiers)) {
                // Keys are property names that already had their prefix removed; the second strip
                // only changes names that still begin with get.
                val entries = valueRawGetMap.entries
                for ((key, value) in entries) {
                    var id = key
                    if (id.startsWith("get")) id = id.substring(3).decapitalize(Locale.ROOT)

                    // Annotations of every public method whose stripped name equals the property
                    // are gathered, getter and setter alike. substringBefore("$") cuts a
                    // dollar-sign suffix from method names so that they still match.
                    var annotations = ArrayList<Annotation>()
                    for (m in c.methods) {
                        var name = m.name
                        if (name.startsWith("get") || name.startsWith("set")) {
                            name = name.substring(3).substringBefore("$").decapitalize(Locale.ROOT)
                        }
                        if (id == name) {
                            annotations.addAll(m.annotations)
                        }
                    }

                    // Annotations on a public field with the same name are added as well.
                    annotations.addAll(c.fields.firstOrNull {
                        it.name == id
                    }?.annotations.orEmpty())

                    // Properties marked Required get no default entry, so writeObject never skips
                    // them as defaults.
                    if (annotations.none { it is Required }) {
                        try {
                            // A new instance is created for each property, so one getter's side
                            // effects cannot change another property's default. If c cannot be
                            // instantiated, the whole pass stops and no further defaults are
                            // recorded.
                            var instance: T? = null
                            try {
                                instance = c.newInstance()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                return
                            }

                            // instance is non-null here because a failed construction already
                            // returned above.
                            valueDefaultMap[id] = value.invoke(instance!!)

                        } catch (e: InvocationTargetException) {
                            // An unset lateinit property throws
                            // UninitializedPropertyAccessException, which reflection wraps. That
                            // case leaves the property without a default and is not printed; any
                            // other wrapped failure is printed.
                            if (e.targetException.javaClass != UninitializedPropertyAccessException::class.java) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }


        /**
         * Converts a boxed number from the configuration to the Java number type named by type,
         * matched by lowercased simple name so that int and Integer take the same branch. Boolean
         * targets are handled first by a plain cast, before the null check.
         */
        fun convertNumberTo(
            value: Any?,
            type: Class<*>,
            min: Double = -Double.MAX_VALUE,
            max: Double = Double.MAX_VALUE
        ): Any? {
            val name = type.simpleName.lowercase(Locale.ROOT)

            if (name == "boolean") {
                return value as Boolean
            }

            // The string null is treated like an actual null and gives null.
            if (value == null || value.toString() == "null") return null

            // A Boolean sent to a numeric property fails with its own message. Any other
            // non-number fails the general check with IllegalArgumentException.
            require(value !is Boolean) { "Boolean given, but Number required" }
            require(value is Number) { "$currentParseValueForErrors is not a NumberType it's $value" }


            // Narrowing follows Kotlin's Number conversions: 2.9 to int gives 2, 300 to byte wraps
            // to 44, and 65 to char gives 'A' through its code.
            return when (name) {
                "double" -> value.toDouble()
                "int" -> value.toInt()
                "byte" -> value.toByte()
                "char" -> value.toInt().toChar()
                "long" -> value.toLong()
                "float" -> value.toFloat()
                "short" -> value.toShort()
                "integer" -> value.toInt()

                else -> throw IllegalArgumentException("$currentParseValueForErrors has a not supported Type $name")
            }

        }

        /**
         * Reads a JSON list into a typed reference array. The value is cast to ArrayList, and each
         * element is forced with !! before readObject converts it, so a null element throws.
         */
        private fun readObjectArray(obj: Any?, type: Class<out Any>): Array<Any?> {
            obj as ArrayList<Any?>
            var componentType: Class<out Any> = type.componentType
                ?: throw RuntimeException("Configuration try to read Array without componentType $obj")

            // Array.newInstance creates an array of the real component type, so the result can be
            // assigned to a property declared with that element type.
            val array = java.lang.reflect.Array.newInstance(componentType, obj.size) as Array<Any?>

            for (i in 0 until obj.size) {
                currentParseValueForErrors = "A Array Value at index $i in $c of type $type"
                array[i] = readObject(obj[i]!!, componentType)
            }

            return array
        }

        /**
         * Builds a primitive array from a JSON list, chosen by component type name. Numbers are
         * narrowed element by element, so [1, 2.7] for an IntArray gives [1, 2]; booleans are cast
         * directly.
         */
        private fun readPrimaryArray(obj: Any?, type: Class<out Any>): Any? {
            obj as ArrayList<Any?>

            var componentType: Class<out Any> = type.componentType
                ?: throw RuntimeException("$currentParseValueForErrors try to read Array without componentType $obj")

            // The name of a primitive class is its keyword, such as int or double.
            when (componentType.name) {

                "double" -> {
                    val array = DoubleArray(obj.size)
                    for (i in 0 until obj.size) { array[i] = (obj[i] as Number).toDouble() }
                    return array
                }
                "int" -> {
                    val array = IntArray(obj.size)
                    for (i in 0 until obj.size) { array[i] = (obj[i] as Number).toInt() }
                    return array
                }
                "byte" -> {
                    val array = ByteArray(obj.size)
                    for (i in 0 until obj.size) { array[i] = (obj[i] as Number).toByte() }
                    return array
                }
                "char" -> {
                    val array = CharArray(obj.size)
                    for (i in 0 until obj.size) { array[i] = (obj[i] as Number).toInt().toChar() }
                    return array
                }
                "long" -> {
                    val array = LongArray(obj.size)
                    for (i in 0 until obj.size) { array[i] = (obj[i] as Number).toLong() }
                    return array
                }
                "boolean" -> {
                    val array = BooleanArray(obj.size)
                    for (i in 0 until obj.size) { array[i] = obj[i] as Boolean }
                    return array
                }
                "float" -> {
                    val array = FloatArray(obj.size)
                    for (i in 0 until obj.size) { array[i] = (obj[i] as Number).toFloat() }
                    return array
                }
                "short" -> {
                    val array = ShortArray(obj.size)
                    for (i in 0 until obj.size) { array[i] = (obj[i] as Number).toShort() }
                    return array
                }
                else -> throw RuntimeException("$currentParseValueForErrors can't convert native array of type: $type from value: $obj")

            }

        }

        /**
         * Looks for a public method named parse, forValue or parseRaw on type and uses it to build
         * the value. Returns null when no such method exists or when the invoked method throws;
         * readObject then goes on with its other strategies.
         */
        fun readParsableTypes(value: Any?, type: Class<out Any>): Any? {
            var value = value
            try {
                var foundMethod: Method? = null

                for (m in type.methods) {
                    val name = m.name
                    if (PARSE_METHODS.contains(name)) {
                        // A later match replaces the current one when it is declared in the same
                        // class or in a subclass of it, so the most derived declaration is used,
                        // and among methods of one class the last one listed wins.
                        if (foundMethod == null || foundMethod.declaringClass.isAssignableFrom(
                                m.declaringClass
                            )
                        ) {
                            foundMethod = m
                        }
                    }
                }

                if (foundMethod !== null) {

                    // The first parameter type decides what gets passed in.
                    val parameterType = foundMethod.parameterTypes[0]

                    // This tests the target type, not the value. If the parameter does not accept
                    // the target type, the value is handed over as a string when the parameter is
                    // a String, and as null otherwise.
                    if (!parameterType.isAssignableFrom(type)) {

                        value =
                            if (String::class.java.isAssignableFrom(parameterType)) value.toString() else null
                    }

                    // Static parse methods return the new value, while instance methods such as
                    // parseRaw fill a fresh instance that is then returned.
                    if (Modifier.isStatic(foundMethod.modifiers)) {
                        return foundMethod.invoke(null, value)
                    } else {
                        val instance = type.newInstance()
                        foundMethod.invoke(instance, value)
                        return instance
                    }

                }

            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Converts one raw configuration value to type. The order is: parse method, null,
         * primitive arrays, object arrays, enums, values already of the right type, boxed
         * primitives, and last a nested reader. List types are refused, so such properties need
         * array types.
         */
        fun readObject(value: Any?, type: Class<out Any>): Any? {

            // Parse methods run before the null check, so a static parse may be called with a null
            // value.
            val parsableType = readParsableTypes(value, type)

            if (null != parsableType) return parsableType

            if (null == value) {
                return null
            } else {
                if (type.isArray) {
                    val componentType: Class<out Any> = type.componentType!!
                    if (componentType.isPrimitive) {
                        return readPrimaryArray(value, type)
                    }
                }

                // Reached only for arrays with non-primitive components.
                if (type.isArray) {
                    return readObjectArray(value, type)
                }

                if (List::class.java.isAssignableFrom(type)) {
                    throw RuntimeException("List<> type is unsupported, use Array instead. readObject: $value, $type")
                }

                // Enum constants are matched by name after uppercasing, so top-left becomes
                // TOP_LEFT; an unknown name throws from Enum.valueOf.
                if (type.isEnum) {
                    // Replace "-" and "/" with underscores
                    return java.lang.Enum.valueOf<Nothing>(
                        type as Class<Nothing>,
                        value.toString().uppercase(Locale.ROOT).replace("-", "_")
                            .replace("/", "_")
                    )
                }

                // A value already of the target type, such as a String for a String property, is
                // returned unchanged.
                if (type.isAssignableFrom(value.javaClass)) {
                    return value
                }

                if (PRIMITIVE_NAMES.contains(
                        type.simpleName.lowercase(
                            Locale.ROOT
                        )
                    )
                ) {
                    return convertNumberTo(value, type)
                }


                // Remaining types get their own reader from the cache. A class with parseRaw is
                // built by readRaw; any other class needs a map, which readObjectMap uses to fill
                // it.
                val reader: FileMapper.ObjectReader<out Any> =
                    getReader(
                        type
                    )

                return if (reader.hasParser) {
                    reader.readRaw(value)
                } else if (value is Map<*, *>) {
                    reader.readObjectMap(value as Map<String, Any>)
                } else {
                    // A non-map value for a class without parseRaw is logged and read as null.
                    Log.e(
                        "ImglyConfigLoader",
                        "$currentParseValueForErrors = $value not convertible to $type" +
                                ", mapper not match."
                    )
                    return null
                }
            }
        }

        /**
         * Converts a value of class c to its written form. That is a string for String and
         * WriteAsString classes, the writeRaw result, a list for arrays and lists, a plain number,
         * an enum name, or a map of non-default properties.
         */
        fun writeObject(value: Any?): Any? {
            if (value === null) return null
            // The class-level WriteAsString check comes first, so such a class is written as text
            // even when it has a writeRaw method.
            return if (String::class.java.isAssignableFrom(c) || c.getAnnotation(WriteAsString::class.java) != null) {
                value.toString()
            } else if (hasWriter) {
                writeRaw(value as T)
            } else {

                if (c.isArray && c.componentType!!.isPrimitive) {
                    // Primitive arrays are written as lists of boxed values; chars as numeric codes.
                    (0 until java.lang.reflect.Array.getLength(value)).map { i ->
                        java.lang.reflect.Array.get(value, i).let { if (it is Char) it.code else it }
                    }
                } else if (c.isArray) {
                    // Each element is written by the reader of its own runtime class, so
                    // subclasses mixed in one array keep their own properties; null elements stay
                    // null.
                    value as Array<Any?>
                    val list = ArrayList<Any?>(value.size)

                    for (item in value) {
                        list.add(
                            if (item !== null) getReader(item::class.java).writeObject(
                                item
                            ) else null
                        )
                    }

                    list
                } else if (List::class.java.isAssignableFrom(c)) {
                    // Lists are written element by element in the same way as object arrays.
                    value as List<Any?>
                    val list = ArrayList<Any?>(value.size)

                    for (item in value) {
                        list.add(
                            if (item !== null) getReader(item::class.java).writeObject(
                                item
                            ) else null
                        )
                    }

                    list
                } else if (PRIMITIVE_NAMES.contains(
                        c.simpleName.lowercase(
                            Locale.ROOT
                        )
                    )
                ) {
                    // Boxed numbers pass through convertNumberTo with their own class, which
                    // returns an equivalent boxed value; a Boolean is returned as it is.
                    convertNumberTo(value, c)
                } else if (value is Enum<*>) {
                    value.name
                } else if (!c.isPrimitive) {
                    // LinkedHashMap keeps the written keys in the order the getters were
                    // discovered.
                    val hashMap: MutableMap<String, Any?> = LinkedHashMap()
                    for ((key, getter) in valueGetMap) {
                        // values equal to the default of a fresh instance are not written
                        if (valueDefaultMap.containsKey(key) && valueDefaultMap[key] == valueRawGetMap[key]?.invoke(value as T)) continue
                        // The converted value comes from valueGetMap, while the default comparison
                        // uses the raw getter. A property whose fresh-instance value is 1.0 is
                        // left out while it is still 1.0 and written once it is 0.5.
                        hashMap[key] = getter(value as T)
                    }
                    hashMap
                } else {
                    value
                }
            }
        }

        /**
         * Builds an instance from a map. A static fromValue(Map) declared on c takes over the
         * whole conversion; otherwise a no-argument instance is created and each entry is passed
         * to setValue.
         */
        fun readObjectMap(hashMap: Map<String, Any?>): T {
            var obj: T? = null
            try {
                // getDeclaredMethod ignores inherited methods, so only a fromValue declared on c
                // itself is found.
                val fromValue = c.getDeclaredMethod("fromValue", Map::class.java)
                obj = fromValue.invoke(null, hashMap) as T
            } catch (e: NoSuchMethodException) {
                try {
                    // Any failure while creating or filling the instance is printed and rethrown
                    // as a RuntimeException that carries no message or cause.
                    obj = c.newInstance()
                    val entries = hashMap.entries
                    for ((id, value) in entries) {
                        setValue(obj, id, value)
                    }
                } catch (noAccess: Exception) {
                    noAccess.printStackTrace()
                    throw RuntimeException()
                }
            }

            return obj as T
        }

        /**
         * writeObject calls this when hasWriter is set. The writeRaw result is written again by
         * the reader of its runtime class, so it may become a string, a number or another map.
         */
        fun writeRaw(obj: T?): Any? {
            return if (obj !== null) {
                val raw = valueRawGetMap["writeRaw"]!!.invoke(obj)
                if (raw !== null) getReader(raw.javaClass).writeObject(raw) else null
            } else {
                null
            }
        }

        /**
         * Creates a fresh instance and passes the raw value to its parseRaw setter; exceptions are
         * caught and logged at info level.
         */
        fun readRaw(value: Any?): Any? {
            if (value === null) return null
            return try {
                val obj = c.newInstance()
                valueSetMap["parseRaw"]!!.invoke(obj, value)
                obj
            } catch (e: Exception) {
                Log.i("Tag", "" + e.message + " " + e.stackTrace)
            }
        }

        /**
         * Keys with no setter, including those removed by the pairing step, are logged with a
         * stack trace and skipped, and reading continues with the next entry.
         */
        fun setValue(obj: T, id: String, value: Any?) {
            val setter = valueSetMap[id]
            if (setter == null) Log.e(
                "ImglyConfigLoader",
                "Configuration contains unsupported value $id in $obj: \n${Trace.stackAll()}"
            ) else setter(obj, value)
        }

        companion object {
            /**
             * Lowercased simple names of primitive and boxed types; integer covers
             * java.lang.Integer, whose simple name differs from int.
             */
            private val PRIMITIVE_NAMES = arrayListOf(
                "boolean",
                "byte",
                "short",
                "long",
                "char",
                "int",
                "integer",
                "double",
                "float"
            )
            /**
             * Method names that readParsableTypes treats as factories or in-place parsers.
             */
            private val PARSE_METHODS = arrayOf("parse", "forValue", "parseRaw")
        }
    }

}
