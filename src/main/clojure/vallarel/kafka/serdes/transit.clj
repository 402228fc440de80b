(ns vallarel.kafka.serdes.transit
  "The functions behind the Serde class vallarel.kafka.serdes.transit: Clojure data as Transit JSON."
  (:require [cognitect.transit :as transit])
  (:import (java.io ByteArrayInputStream ByteArrayOutputStream)
           (org.apache.kafka.common.serialization Deserializer Serializer)))

;; The serde keeps no state, so there is nothing to configure or release.
(defn -configure [this configs is-key])

(defn -close [this])

(defn -serializer [this]
  (reify Serializer
    (serialize [_ topic data]
      ;; nil stays nil: Kafka's tombstone.
      (when (some? data)
        (let [out (ByteArrayOutputStream.)]
          (transit/write (transit/writer out :json) data)
          (.toByteArray out))))))

(defn -deserializer [this]
  (reify Deserializer
    (deserialize [_ topic bytes]
      (when bytes
        (transit/read (transit/reader (ByteArrayInputStream. bytes) :json))))))
