;; Does Kafka's part with the serde: configures it, serializes the EDN value given as the first
;; argument, prints the Transit text, reads it back, prints the value and closes the serde.
(require '[clojure.edn :as edn])

(let [serde (vallarel.kafka.serdes.transit.)
      value (edn/read-string (first *command-line-args*))]
  (.configure serde {} false)
  (let [bytes (.serialize (.serializer serde) "example" value)]
    (println (String. bytes "UTF-8"))
    (prn (.deserialize (.deserializer serde) "example" bytes)))
  (.close serde))
